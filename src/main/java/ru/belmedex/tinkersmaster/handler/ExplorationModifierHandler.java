/*
 * Drives three ore-finding modifiers. On a block break with a tool that passes
 * isTinkerMasteryTool, stone eye marks nearby ores with particles; only when stone eye is absent
 * and the broken block is an ore does sixth sense draw a particle line to the nearest matching
 * ore. Every 40 ticks, ore seeker pulses nearby ores, but only when neither of the other two is
 * present. Cooldowns are absolute func_82737_E values stored in the tool's "TinkersMaster"
 * compound and are set only when something is found. Ores are blocks whose OreDictionary names
 * start with "ore".
 */
package ru.belmedex.tinkersmaster.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.oredict.OreDictionary;

import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

public final class ExplorationModifierHandler {
    /**
     * Same single-registration guard as the combat handler.
     */
    private static boolean registered = false;
    private static final String TAG_ROOT = "TinkersMaster";
    private static final String STONE_EYE_CD = "stoneEyeCooldown";
    private static final String SIXTH_SENSE_CD = "sixthSenseCooldown";

    private ExplorationModifierHandler() {
    }

    public static void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new ExplorationModifierHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        EntityPlayer player = event.getPlayer();
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_72995_K || event.getState() == null || event.getPos() == null) {
            return;
        }

        ItemStack tool = player.func_184614_ca();
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        int stoneEye = TinkerToolUtil.getModifierLevel(tool, "tm_stone_eye", 4);
        int sixthSense = TinkerToolUtil.getModifierLevel(tool, "tm_sixth_sense", 4);

        // Stone eye returns even when it is on cooldown or finds nothing, so a tool with both
        // modifiers never runs sixth sense.
        if (stoneEye > 0) {
            tryStoneEye(player, tool, event.getPos(), stoneEye);
            return;
        }

        if (sixthSense > 0 && isOre(event.getState())) {
            trySixthSense(player, tool, event.getState(), event.getPos(), sixthSense);
        }
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (!(event.getEntityLiving() instanceof EntityPlayer)) {
            return;
        }
        EntityPlayer player = (EntityPlayer) event.getEntityLiving();
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        // Limits the 33 × 33 × 33 = 35,937-position scan around the player to calls where
        // field_70173_aa is a multiple of 40.
        if (player.field_70173_aa % 40 != 0) {
            return;
        }

        ItemStack tool = player.func_184614_ca();
        int oreSeeker = TinkerToolUtil.getModifierLevel(tool, "tm_ore_seeker", 1);
        if (oreSeeker <= 0) {
            return;
        }
        // Ore seeker only pulses when neither stone eye nor sixth sense is present
        int stoneEye = TinkerToolUtil.getModifierLevel(tool, "tm_stone_eye", 4);
        int sixthSense = TinkerToolUtil.getModifierLevel(tool, "tm_sixth_sense", 4);
        if (stoneEye > 0 || sixthSense > 0) {
            return;
        }
        List<BlockPos> ores = findOres(player.field_70170_p, player.func_180425_c(), 16, null, 12);
        if (!ores.isEmpty()) {
            pulseOres(player.field_70170_p, ores, EnumParticleTypes.CRIT_MAGIC, 1);
            ToolStatisticsData.recordModifierActivation(tool, "tm_ore_seeker");
        }
    }

    private static void tryStoneEye(EntityPlayer player, ItemStack tool, BlockPos origin, int level) {
        long now = player.field_70170_p.func_82737_E();
        NBTTagCompound tag = getTmTag(tool);
        long cooldownUntil = tag.func_74763_f(STONE_EYE_CD);
        if (now < cooldownUntil) {
            return;
        }

        // Level is clamped to 1..4 and then mapped to a radius of 5/10/15/20 and a cooldown of
        // 50/40/35/25 seconds; level 7 behaves as level 4.
        int radius = Math.max(1, Math.min(4, level)) == 1 ? 5 : Math.max(1, Math.min(4, level)) == 2 ? 10 : Math.max(1, Math.min(4, level)) == 3 ? 15 : 20;
        int cdSeconds = Math.max(1, Math.min(4, level)) == 1 ? 50 : Math.max(1, Math.min(4, level)) == 2 ? 40 : Math.max(1, Math.min(4, level)) == 3 ? 35 : 25;
        List<BlockPos> ores = findOres(player.field_70170_p, origin, radius, null, 96);
        // The mined block is still in the world during the break event, so it is no find.
        ores.remove(origin);
        if (!ores.isEmpty()) {
            pulseOres(player.field_70170_p, ores, EnumParticleTypes.VILLAGER_HAPPY, 2);
            // Cooldown ends at now + seconds × 20 ticks; example: now 1000 at level 2 gives 1000 +
            // 800 = 1800. An empty scan sets no cooldown, so it can repeat on the next break.
            tag.func_74772_a(STONE_EYE_CD, now + (cdSeconds * 20L));
            ToolStatisticsData.recordModifierActivation(tool, "tm_stone_eye");
        }
    }

    private static void trySixthSense(EntityPlayer player, ItemStack tool, IBlockState minedState, BlockPos origin, int level) {
        long now = player.field_70170_p.func_82737_E();
        NBTTagCompound tag = getTmTag(tool);
        long cooldownUntil = tag.func_74763_f(SIXTH_SENSE_CD);
        if (now < cooldownUntil) {
            return;
        }

        // At radius 100 the cube covers up to 201³ = 8,120,601 positions before the height clamp.
        int radius = level >= 4 ? 100 : 64;
        int cdSeconds = Math.max(1, Math.min(4, level)) == 1 ? 15 : Math.max(1, Math.min(4, level)) == 2 ? 13 : Math.max(1, Math.min(4, level)) == 3 ? 11 : 9;
        // The mined block is still in the world during the break event, so skip it
        List<BlockPos> same = findOres(player.field_70170_p, origin, radius, minedState, 2);
        same.remove(origin);
        if (!same.isEmpty()) {
            BlockPos target = same.get(0);
            drawParticleLine(player.field_70170_p, origin, target);
            tag.func_74772_a(SIXTH_SENSE_CD, now + (cdSeconds * 20L));
            ToolStatisticsData.recordModifierActivation(tool, "tm_sixth_sense");
        }
    }

    /**
     * Scans a cube of side 2r + 1 around center, with y kept between 1 and func_72800_K() - 1.
     * Results are sorted by func_177951_i distance to center and cut to limit. Null inputs return
     * an immutable empty list.
     */
    private static List<BlockPos> findOres(World world, BlockPos center, int radius, IBlockState sameAs, int limit) {
        if (world == null || center == null) {
            return Collections.emptyList();
        }
        List<BlockPos> result = new ArrayList<BlockPos>();
        int r = Math.max(1, radius);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = center.func_177958_n() - r; x <= center.func_177958_n() + r; x++) {
            for (int y = Math.max(1, center.func_177956_o() - r); y <= Math.min(world.func_72800_K() - 1, center.func_177956_o() + r); y++) {
                for (int z = center.func_177952_p() - r; z <= center.func_177952_p() + r; z++) {
                    pos.func_181079_c(x, y, z);
                    IBlockState state = world.func_180495_p(pos);
                    if (!isOre(state)) {
                        continue;
                    }
                    if (sameAs != null && !sameOre(state, sameAs)) {
                        continue;
                    }
                    // The same mutable position is reused each iteration, so func_185334_h of it
                    // is stored instead of pos itself.
                    result.add(pos.func_185334_h());
                }
            }
        }
        // Nearest first
        Collections.sort(result, new Comparator<BlockPos>() {
            @Override
            public int compare(BlockPos a, BlockPos b) {
                return Double.compare(a.func_177951_i(center), b.func_177951_i(center));
            }
        });
        if (result.size() > limit) {
            // Copies the sublist so callers get an independent list they can remove from.
            return new ArrayList<BlockPos>(result.subList(0, limit));
        }
        return result;
    }

    /**
     * Two states match when they share a block and func_176201_c returns the same value for both.
     */
    private static boolean sameOre(IBlockState a, IBlockState b) {
        if (a == null || b == null) {
            return false;
        }
        if (a.func_177230_c() != b.func_177230_c()) {
            return false;
        }
        return a.func_177230_c().func_176201_c(a) == b.func_177230_c().func_176201_c(b);
    }

    private static boolean isOre(IBlockState state) {
        if (state == null) {
            return false;
        }
        Block block = state.func_177230_c();
        Item item = Item.func_150898_a(block);
        // Blocks whose item is Items.field_190931_a are never treated as ores.
        if (item == Items.field_190931_a) {
            return false;
        }
        // The stack carries the state's func_176201_c value, so ore dictionary entries registered
        // per variant are matched.
        ItemStack stack = new ItemStack(item, 1, block.func_176201_c(state));
        int[] ids = OreDictionary.getOreIDs(stack);
        for (int id : ids) {
            String name = OreDictionary.getOreName(id);
            if (name != null && name.startsWith("ore")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Spawns count particles at each ore's block center with a spread of 0.35, only on a
     * WorldServer.
     */
    private static void pulseOres(World world, List<BlockPos> ores, EnumParticleTypes particle, int count) {
        if (!(world instanceof WorldServer) || ores == null || ores.isEmpty()) {
            return;
        }
        WorldServer server = (WorldServer) world;
        for (BlockPos pos : ores) {
            server.func_175739_a(particle, pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5, pos.func_177952_p() + 0.5, count, 0.35, 0.35, 0.35, 0.02);
        }
    }

    /**
     * Draws 25 points (i = 0..24 inclusive) by linear interpolation, from 0.8 above the base of
     * the mined block to the center of the target block.
     */
    private static void drawParticleLine(World world, BlockPos from, BlockPos to) {
        if (!(world instanceof WorldServer) || from == null || to == null) {
            return;
        }
        WorldServer server = (WorldServer) world;
        double sx = from.func_177958_n() + 0.5;
        double sy = from.func_177956_o() + 0.8;
        double sz = from.func_177952_p() + 0.5;
        double tx = to.func_177958_n() + 0.5;
        double ty = to.func_177956_o() + 0.5;
        double tz = to.func_177952_p() + 0.5;
        int steps = 24;
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            double x = sx + ((tx - sx) * t);
            double y = sy + ((ty - sy) * t);
            double z = sz + ((tz - sz) * t);
            server.func_175739_a(EnumParticleTypes.END_ROD, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Same create-if-missing logic as the combat handler, keyed on TAG_ROOT.
     */
    private static NBTTagCompound getTmTag(ItemStack stack) {
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        NBTTagCompound root = stack.func_77978_p();
        if (!root.func_74764_b(TAG_ROOT)) {
            root.func_74782_a(TAG_ROOT, new NBTTagCompound());
        }
        return root.func_74775_l(TAG_ROOT);
    }
}
