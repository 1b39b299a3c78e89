/*
 * Gives tools with the tm_psychic modifier a chance to turn a struck mob against nearby monsters,
 * and counts break-and-repair cycles of tm_tempering tools in player inventories. A psychic
 * conversion lives in the mob's entity data as an owner UUID string and an expiry tick. The hurt
 * handler writes both keys. The target handler stops the mob choosing a player while the expiry is
 * still ahead. The update handler re-aims the mob every 20 ticks and removes the keys once the
 * expiry has passed. The tool's cooldown sits in its TinkersMaster sub-tag, and the player branch
 * of the same update event drives the tempering scan.
 */
package ru.belmedex.tinkersmaster.handler;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TemperingUtil;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

import slimeknights.tconstruct.library.utils.ToolHelper;

public final class PsychicTemperingHandler {
    /**
     * Lets register run more than once without subscribing a second instance; a second instance
     * would make every handler fire twice per event.
     */
    private static boolean registered = false;
    private static final Random RANDOM = new Random();
    private static final String TAG_ROOT = "TinkersMaster";

    private PsychicTemperingHandler() {
    }

    public static void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new PsychicTemperingHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Work happens on the server side only; when field_72995_K is true the event is ignored.
        if (event == null || event.getEntityLiving() == null || event.getEntityLiving().field_70170_p == null || event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        DamageSource source = event.getSource();
        if (source == null || !(source.func_76346_g() instanceof EntityPlayer)) {
            return;
        }
        EntityPlayer player = (EntityPlayer) source.func_76346_g();
        EntityLivingBase targetBase = event.getEntityLiving();
        // Only non-player EntityLiving targets can be converted, and func_184222_aU must also
        // return true.
        if (!(targetBase instanceof EntityLiving) || targetBase instanceof EntityPlayer || !targetBase.func_184222_aU()) {
            return;
        }
        ItemStack tool = player.func_184614_ca();
        if (TinkerToolUtil.getModifierLevel(tool, "tm_psychic", 1) <= 0) {
            return;
        }
        NBTTagCompound toolTag = getTmTag(tool);
        long now = player.field_70170_p.func_82737_E();
        // The stored cooldown tick is compared with the world time in now; the hit proceeds once
        // now reaches it.
        if (now < toolTag.func_74763_f("psychicCooldown")) {
            return;
        }
        // nextFloat is in [0,1), so about one qualifying hit in four converts the mob.
        if (RANDOM.nextFloat() > 0.25F) {
            return;
        }

        // Turn the mob against nearby monsters for 400 ticks on behalf of the player
        EntityLiving target = (EntityLiving) targetBase;
        NBTTagCompound mobData = target.getEntityData();
        mobData.func_74778_a("TMPsychicOwner", player.func_110124_au().toString());
        // Worked example: a hit at now 1000 converts the mob until tick 1400, and the cooldown
        // written below lasts until 2200.
        mobData.func_74772_a("TMPsychicUntil", now + 400L);
        // The enemy may be null when no monster is within range.
        target.func_70624_b(findEnemyForConvertedMob(player.field_70170_p, player, target));
        // The cooldown is set only after a successful roll, so failed rolls cost nothing.
        toolTag.func_74772_a("psychicCooldown", now + 1200L);
        ToolStatisticsData.recordModifierActivation(tool, "tm_psychic");
    }

    @SubscribeEvent
    public void onLivingSetAttackTarget(LivingSetAttackTargetEvent event) {
        if (event == null || !(event.getEntityLiving() instanceof EntityLiving)
            || !(event.getTarget() instanceof EntityPlayer)) {
            return;
        }
        EntityLiving mob = (EntityLiving) event.getEntityLiving();
        if (mob.field_70170_p == null || mob.field_70170_p.field_72995_K) {
            return;
        }
        NBTTagCompound data = mob.getEntityData();
        long until = data.func_74763_f("TMPsychicUntil");
        // While the conversion is active, any attempt to target a player is cancelled. A mob never
        // hit by this modifier reads until as 0, so with a non-negative world time it is left
        // alone.
        if (until > mob.field_70170_p.func_82737_E()) {
            mob.func_70624_b(null);
        }
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (event == null) {
            return;
        }
        if (event.getEntityLiving() instanceof EntityPlayer) {
            tickTempering((EntityPlayer) event.getEntityLiving());
            return;
        }
        if (!(event.getEntityLiving() instanceof EntityLiving)) {
            return;
        }
        EntityLiving mob = (EntityLiving) event.getEntityLiving();
        // Mobs are checked once every 20 of their own ticks to keep the lookup cost down.
        if (mob.field_70170_p == null || mob.field_70170_p.field_72995_K || mob.field_70173_aa % 20 != 0) {
            return;
        }
        NBTTagCompound data = mob.getEntityData();
        long until = data.func_74763_f("TMPsychicUntil");
        if (until <= mob.field_70170_p.func_82737_E()) {
            // The keys are removed only when the owner key is present, so an expired mob is
            // cleaned up once and later checks just return.
            if (data.func_74764_b("TMPsychicOwner")) {
                data.func_82580_o("TMPsychicOwner");
                data.func_82580_o("TMPsychicUntil");
            }
            return;
        }
        // The mob is re-aimed only when it has no target or has drifted back to a player; a
        // monster target it already has is kept.
        if (mob.func_70638_az() == null || mob.func_70638_az() instanceof EntityPlayer) {
            // When the owner is not in this world the lookup gives null, and the mob keeps its
            // current target.
            EntityPlayer owner = mob.field_70170_p.func_152378_a(UUID.fromString(data.func_74779_i("TMPsychicOwner")));
            if (owner != null) {
                mob.func_70624_b(findEnemyForConvertedMob(mob.field_70170_p, owner, mob));
            }
        }
    }

    /**
     * Picks the closest living IMob within a box grown by 12 blocks on each side of the converted
     * mob. The converted mob, its owner and all players are skipped. Squared distances are
     * compared, so with monsters at 9 and 25 the one at 9 (3 blocks) wins. Returns null when
     * nothing qualifies.
     */
    private static EntityLivingBase findEnemyForConvertedMob(World world, EntityPlayer owner, EntityLiving converted) {
        AxisAlignedBB box = converted.func_174813_aQ().func_186662_g(12.0D);
        List<EntityLivingBase> nearby = world.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase best = null;
        double bestDist = Double.MAX_VALUE;
        for (EntityLivingBase entity : nearby) {
            if (entity == null || entity == converted || entity == owner || entity instanceof EntityPlayer) {
                continue;
            }
            if (!entity.func_70089_S() || !(entity instanceof IMob)) {
                continue;
            }
            double dist = entity.func_70068_e(converted);
            if (dist < bestDist) {
                bestDist = dist;
                best = entity;
            }
        }
        return best;
    }

    private static void tickTempering(EntityPlayer player) {
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70173_aa % 20 != 0) {
            return;
        }
        // Every inventory slot is scanned once per 20 ticks, so a break is noticed even when the
        // tool is not held.
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (TinkerToolUtil.getModifierLevel(stack, "tm_tempering", 20) <= 0) {
                continue;
            }
            // A broken tool is only marked; the repair count waits until a later scan finds it
            // intact and fully repaired.
            if (ToolHelper.isBroken(stack)) {
                TemperingUtil.markBroken(stack);
                continue;
            }
            // A tool that was broken and is now fully repaired counts as one tempering repair
            if (TemperingUtil.wasBroken(stack) && TemperingUtil.isFullyRepaired(stack)) {
                TemperingUtil.clearBrokenMark(stack);
                TemperingUtil.incrementRepair(stack);
            }
        }
    }

    /**
     * Creates the stack's root tag and the TinkersMaster sub-tag when either is missing. Writes to
     * the returned compound therefore land on the stack itself.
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
