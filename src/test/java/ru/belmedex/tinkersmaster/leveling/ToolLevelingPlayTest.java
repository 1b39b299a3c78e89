/*
 * Drives the leveling code through Forge's event bus the way play would: block break and place
 * events, hurt and death events, player ticks and direct tool attacks. The results are read back
 * through ToolLevelData, ToolStatisticsData and the modifier slot helpers. Each test builds its
 * own tool and player, so XP and statistics start from zero. Chat lines and sent sound packets are
 * collected on the player, so messages and sounds can be checked along with the numbers.
 */
package ru.belmedex.tinkersmaster.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.SPacketSoundEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.registry.MasteryModifiers;
import ru.belmedex.tinkersmaster.registry.TMSounds;
import ru.belmedex.tinkersmaster.sound.LevelSoundManager;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;

import slimeknights.tconstruct.library.tinkering.ToolStationStandIn;
import slimeknights.tconstruct.library.tools.ToolCore;
import slimeknights.tconstruct.library.tools.ranged.ProjectileLauncherCore;
import slimeknights.tconstruct.library.utils.ToolHelper;

/** Tools gaining XP, levels, slots and statistics from the events the game posts. */
public class ToolLevelingPlayTest {
    /**
     * Registered under the vanilla zombie id, because the kill-bonus table is keyed by entity id;
     * its kill pays 10.
     */
    public static class Zombie extends EntityLiving {
        public Zombie(World world) {
            super(world);
        }
    }

    /**
     * Registered under the ender dragon id, so its kill pays that table entry of 5000 XP.
     */
    public static class Dragon extends EntityLiving {
        public Dragon(World world) {
            super(world);
        }
    }

    @BeforeClass
    public static void startMod() {
        TestGame.start();
        EntityList.register(Zombie.class, "minecraft:zombie");
        EntityList.register(Dragon.class, "minecraft:ender_dragon");
    }

    /**
     * The display name set here is the name that level-up chat messages show.
     */
    private static ItemStack namedTool() {
        ItemStack tool = TestGame.tool();
        NBTTagCompound display = new NBTTagCompound();
        display.func_74778_a("Name", "Ruby Pickaxe");
        tool.func_77978_p().func_74782_a("display", display);
        return tool;
    }

    /**
     * Each break is at y 64 and z 0; tests use separate x values, so a position marked
     * player-placed in one test is never broken in another.
     */
    private static void breakBlock(EntityPlayerMP player, int x, Block block) {
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(player.field_70170_p, new BlockPos(x, 64, 0),
                block.func_176223_P(), player));
    }

    private static void hurt(EntityLivingBase target, DamageSource source, float amount) {
        MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(target, source, amount));
    }

    private static void tick(EntityPlayerMP player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    /**
     * Strips formatting codes: each section sign together with the character after it.
     */
    private static List<String> chat(EntityPlayerMP player) {
        List<String> lines = new ArrayList<>();
        for (String text : TestGame.texts(player.chat)) {
            lines.add(text.replaceAll("\u00a7.", ""));
        }
        return lines;
    }

    /**
     * Keeps only sound-effect packets, in the order they were sent.
     */
    private static List<SoundEvent> sounds(EntityPlayerMP player) {
        List<SoundEvent> sounds = new ArrayList<>();
        for (Packet<?> packet : player.field_71135_a.sentPackets) {
            if (packet instanceof SPacketSoundEffect) {
                sounds.add(((SPacketSoundEffect) packet).getSound());
            }
        }
        return sounds;
    }

    @Test
    public void breakingBlocksGivesTableXpAndCountsBlocks() {
        ItemStack tool = namedTool();
        EntityPlayerMP player = TestGame.player(0, tool);
        // Stone pays 3, diamond ore 30 and mossy cobblestone 1, for 34; the same sum goes to the
        // total-XP statistic.
        breakBlock(player, 1000, Blocks.STONE);
        breakBlock(player, 1001, Blocks.DIAMOND_ORE);
        breakBlock(player, 1002, Blocks.MOSSY_COBBLESTONE);
        assertEquals(34.0D, ToolLevelData.getXp(tool), 1e-9);
        assertEquals(3L, ToolStatisticsData.getBlocksMined(tool));
        assertEquals(34.0D, ToolStatisticsData.getTotalXpGained(tool), 1e-9);

        // With this capability flag set on the player, a further break gives neither XP nor a
        // mined-block count.
        player.field_71075_bZ.field_75098_d = true;
        breakBlock(player, 1003, Blocks.DIAMOND_ORE);
        assertEquals(34.0D, ToolLevelData.getXp(tool), 1e-9);
        assertEquals(3L, ToolStatisticsData.getBlocksMined(tool));
    }

    @Test
    public void playerPlacedBlockGivesOneXpOnceThenTableXp() {
        ItemStack tool = namedTool();
        EntityPlayerMP player = TestGame.player(0, tool);
        BlockPos pos = new BlockPos(2000, 64, 0);
        // The place event marks the position as player-placed. Breaking it then pays 1 XP instead
        // of the table's 30 and clears the mark, so the next break there pays the full 30.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.PlaceEvent(player.field_70170_p, pos,
                Blocks.DIAMOND_ORE.func_176223_P(), player));
        breakBlock(player, 2000, Blocks.DIAMOND_ORE);
        assertEquals(1.0D, ToolLevelData.getXp(tool), 1e-9);
        breakBlock(player, 2000, Blocks.DIAMOND_ORE);
        assertEquals(31.0D, ToolLevelData.getXp(tool), 1e-9);
    }

    @Test
    public void hurtingAndKillingGiveXpAndCombatStatistics() {
        ItemStack tool = namedTool();
        EntityPlayerMP player = TestGame.player(0, tool);
        World world = player.field_70170_p;
        DamageSource melee = DamageSource.causePlayerDamage(player);
        DamageSource arrow = DamageSource.causeArrowDamage(new EntityArrow(world, player), player);

        // Melee pays 2 XP per point of damage, so 5 damage gives 10.
        hurt(new Zombie(world), melee, 5.0F);
        assertEquals(10.0D, ToolLevelData.getXp(tool), 1e-6);
        // With this player field set, the next melee hit counts as a critical hit.
        player.field_70143_R = 1.0F;
        hurt(new Zombie(world), arrow, 4.0F);
        hurt(new Zombie(world), melee, 3.0F);
        // The arrow pays 4 x 2 x 1.1 = 8.8 and the melee hit 3 x 2 = 6, so 10 + 8.8 + 6 = 24.8;
        // the critical hit earns no extra XP.
        assertEquals(24.8D, ToolLevelData.getXp(tool), 1e-6);
        // The two kills add 15: the zombie pays 10, which leaves 5 for the unregistered living
        // entity killed by the arrow.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new Zombie(world), melee));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new EntityLiving(world), arrow));
        assertEquals(39.8D, ToolLevelData.getXp(tool), 1e-6);

        // Both kills count as mob kills, and the arrow kill also counts as a ranged kill. Damage
        // dealt sums 5 + 4 + 3 = 12, the highest single hit is 5, and neither victim is a boss.
        assertEquals(2L, ToolStatisticsData.getMobsKilled(tool));
        assertEquals(1L, ToolStatisticsData.getRangedKills(tool));
        assertEquals(1L, ToolStatisticsData.getRangedHits(tool));
        assertEquals(1L, ToolStatisticsData.getCriticalHits(tool));
        assertEquals(12.0D, ToolStatisticsData.getTotalDamageDealt(tool), 1e-6);
        assertEquals(5.0D, ToolStatisticsData.getHighestHit(tool), 1e-6);
        assertEquals(0L, ToolStatisticsData.getBossKills(tool));

        // An arrow from a launcher in the off hand is credited to the launcher, not the pickaxe.
        ItemStack bow = ToolCore.createStack(new ProjectileLauncherCore(), 500, 6.0F, 3, 3);
        player.setOffHand(bow);
        hurt(new Zombie(world), arrow, 4.0F);
        // The bow earns the same 8.8 the arrow paid the pickaxe earlier, and the pickaxe's XP and
        // ranged-hit count stay where they were.
        assertEquals(8.8D, ToolLevelData.getXp(bow), 1e-6);
        assertEquals(1L, ToolStatisticsData.getRangedHits(bow));
        assertEquals(39.8D, ToolLevelData.getXp(tool), 1e-6);
        assertEquals(1L, ToolStatisticsData.getRangedHits(tool));
    }

    @Test
    public void toolHitsThatKillAZombieGiveKillXpAndCountOneKill() {
        ItemStack tool = namedTool();
        // The tool's stored Attack stat is 10, so each hit that lands pays 10 x 2 = 20.
        tool.func_77978_p().func_74775_l("Stats").setFloat("Attack", 10.0F);
        EntityPlayerMP player = TestGame.player(0, tool);
        Zombie zombie = new Zombie(player.field_70170_p);
        for (int hit = 0; hit < 3; hit++) {                                 // the third finds it dead
            ToolHelper.attackEntity(tool, player, zombie);
        }
        assertEquals(50.0D, ToolLevelData.getXp(tool), 1e-6);              // 2 x 20 for damage, 10 for the kill
        // Only one kill is counted, although the loop strikes the zombie three times.
        assertEquals(1L, ToolStatisticsData.getMobsKilled(tool));
    }

    @Test
    public void xpGainGrowsWithToolLevel() {
        ItemStack tool = namedTool();
        // At level 10 the same 5 damage pays 11 instead of 10, a tenth more than at level 0.
        ToolLevelData.setLevel(tool, 10);
        EntityPlayerMP player = TestGame.player(0, tool);
        hurt(new Zombie(player.field_70170_p), DamageSource.causePlayerDamage(player), 5.0F);
        assertEquals(11.0D, ToolLevelData.getXp(tool), 1e-5);
    }

    @Test
    public void levelUpGivesRebuildSafeSlotChatMessageAndSoundPacket() {
        ItemStack tool = namedTool();
        // 490 plus 30 from the diamond ore makes 520, which pays the 500 for level 1 and leaves
        // 20.
        ToolLevelData.setXp(tool, 490.0D);
        EntityPlayerMP player = TestGame.player(0, tool);
        breakBlock(player, 3000, Blocks.DIAMOND_ORE);

        assertEquals(1, ToolLevelData.getLevel(tool));
        assertEquals(20.0D, ToolLevelData.getXp(tool), 1e-9);
        // The new slot is recorded as a persistent offset of 1, so rebuilding the tool's NBT keeps
        // 4 free modifiers instead of falling back to the base 3.
        assertEquals(4, ToolHelper.getFreeModifiers(tool));
        assertEquals(1, MasteryModifiers.levelSlots.getPersistentOffset(tool));
        ToolStationStandIn.rebuild(tool.func_77978_p());
        assertEquals(4, ToolHelper.getFreeModifiers(tool));

        List<String> expected = new ArrayList<>();
        expected.add("[Tinkers Master] Поздравляем! Вы привыкли к инструменту Ruby Pickaxe. Новый ранг: Неуклюжий.");
        assertEquals(expected, chat(player));
        // The level-up sound is the first packet sent to this player, in the players category.
        SPacketSoundEffect packet = (SPacketSoundEffect) player.field_71135_a.sentPackets.get(0);
        assertEquals(TMSounds.LEVEL_UP, packet.getSound());
        assertEquals(SoundCategory.PLAYERS, packet.getCategory());
    }

    @Test
    public void oneBigKillLevelsUpSeveralTimesAndCountsTheBoss() {
        ItemStack tool = namedTool();
        EntityPlayerMP player = TestGame.player(0, tool);
        Dragon dragon = new Dragon(player.field_70170_p);
        dragon.nonBoss = false;
        // Clearing nonBoss makes the dragon count as a boss kill.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(dragon, DamageSource.causePlayerDamage(player)));

        // 5000 XP pays 500 + 1000 + 2000 and keeps 1500.
        assertEquals(3, ToolLevelData.getLevel(tool));
        assertEquals(1500.0D, ToolLevelData.getXp(tool), 1e-9);
        // Three levels at one slot each raise free modifiers from 3 to 6.
        assertEquals(6, ToolHelper.getFreeModifiers(tool));
        assertEquals(1L, ToolStatisticsData.getBossKills(tool));
        // Several levels gained at once send a single chat message, for the level reached, and a
        // single sound.
        assertEquals(1, player.chat.size());
        assertEquals("[Tinkers Master] Ruby Pickaxe словно становится продолжением вашей руки. Ранг: Привыкший.",
                chat(player).get(0));
        assertEquals(1, sounds(player).size());
    }

    @Test
    public void playerTicksCountAFullRepairOnceAndMigrateLegacySlots() {
        ItemStack repaired = namedTool();
        ItemStack legacy = namedTool();
        ToolLevelData.setLevel(legacy, 4);
        EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
        // Slots 5 and 20 show that the player tick looks through the whole main inventory, not
        // only the held item.
        player.field_71071_by.mainInventory.set(5, repaired);
        player.field_71071_by.mainInventory.set(20, legacy);

        // Damage 50 followed by 0 is one full repair; the extra tick at 0 does not count it a
        // second time.
        repaired.func_77964_b(50);
        tick(player);
        repaired.func_77964_b(0);
        tick(player);
        tick(player);
        assertEquals(1L, ToolStatisticsData.getFullRepairs(repaired));

        // The level-4 tool with no recorded slots gets an offset of 4. Free modifiers stay at 3
        // until a rebuild applies the offset, giving 7.
        assertEquals(4, MasteryModifiers.levelSlots.getPersistentOffset(legacy));
        assertEquals(3, ToolHelper.getFreeModifiers(legacy));
        ToolStationStandIn.rebuild(legacy.func_77978_p());
        assertEquals(7, ToolHelper.getFreeModifiers(legacy));
    }

    @Test
    public void levelSoundDependsOnReachedLevelMusicWindowAndSwitch() {
        // Each row is from-level, to-level and the expected sound or null. Reaching 10 plays
        // LEVEL_10, 15 and 45 play LEVEL_15, and 30 and 60 play LEVEL_30. Reaching or passing 63
        // plays TOOL_MAX_LEVEL, other ends such as 12 or 64 play LEVEL_UP, and an empty range from
        // 5 to 5 plays nothing.
        Object[][] cases = {
            {0, 1, TMSounds.LEVEL_UP}, {8, 12, TMSounds.LEVEL_UP}, {9, 10, TMSounds.LEVEL_10},
            {14, 15, TMSounds.LEVEL_15}, {44, 45, TMSounds.LEVEL_15}, {29, 30, TMSounds.LEVEL_30},
            {59, 60, TMSounds.LEVEL_30}, {62, 63, TMSounds.TOOL_MAX_LEVEL}, {50, 70, TMSounds.TOOL_MAX_LEVEL},
            {63, 64, TMSounds.LEVEL_UP}, {5, 5, null},
        };
        for (Object[] c : cases) {
            // A new player for each case, so one case's celebration music cannot block the sound
            // of the next.
            EntityPlayerMP player = TestGame.player(0, ItemStack.field_190927_a);
            LevelSoundManager.playForLevelRange(player, (Integer) c[0], (Integer) c[1]);
            List<SoundEvent> expected = new ArrayList<>();
            if (c[2] != null) {
                expected.add((SoundEvent) c[2]);
            }
            assertEquals(c[0] + "->" + c[1], expected, sounds(player));
        }

        // Celebration music blocks the next sound for that player.
        EntityPlayerMP listener = TestGame.player(0, ItemStack.field_190927_a);
        // Reaching 10 starts celebration music, so the 10-to-11 sound that follows is not sent.
        LevelSoundManager.playForLevelRange(listener, 9, 10);
        LevelSoundManager.playForLevelRange(listener, 10, 11);
        assertEquals(1, sounds(listener).size());
        assertTrue(LevelSoundManager.isCelebrationMusicPlaying(listener));

        EntityPlayerMP muted = TestGame.player(0, ItemStack.field_190927_a);
        // The switch is static, so it is set back in finally to keep sounds on for other tests.
        TinkersMaster.enableSounds = false;
        try {
            LevelSoundManager.playForLevelRange(muted, 0, 1);
        } finally {
            TinkersMaster.enableSounds = true;
        }
        assertTrue(muted.field_71135_a.sentPackets.isEmpty());
    }
}
