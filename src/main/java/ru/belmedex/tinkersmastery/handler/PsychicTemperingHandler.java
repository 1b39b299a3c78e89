/*
 * Handles two features, both driven by Forge events on the side where field_72995_K is false.
 * First, a hit by a player holding a tm_psychic tool has a one-in-four chance to tag a non-player
 * mob in its entity data with the player's UUID and an expiry time, and to aim it at the nearest
 * hostile mob. A cooldown is stored in the tool's TinkersMastery compound. While the tag is
 * unexpired, any player target the mob picks is cleared, and a targetless mob is re-aimed every 20
 * ticks. Second, for tm_tempering stacks in player inventories, the same update event marks breaks
 * and counts completed repairs.
 */
package ru.belmedex.tinkersmastery.handler;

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

import ru.belmedex.tinkersmastery.util.TemperingUtil;
import ru.belmedex.tinkersmastery.util.TinkerToolUtil;

import slimeknights.tconstruct.library.utils.ToolHelper;

public final class PsychicTemperingHandler {
    /**
     * Set by the first register call, so later calls never subscribe a second instance that would
     * run every effect twice.
     */
    private static boolean registered = false;
    /**
     * Shared by all instances for the psychic conversion roll.
     */
    private static final Random RANDOM = new Random();
    /**
     * Name of the compound inside the stack tag that holds psychicCooldown.
     */
    private static final String TAG_ROOT = "TinkersMastery";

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
        // Every effect below writes entity or stack data, so the handler does nothing unless
        // field_72995_K is false on the victim's world.
        if (event == null
                || event.getEntityLiving() == null
                || event.getEntityLiving().field_70170_p == null
                || event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }

        DamageSource source = event.getSource();
        // Only damage whose func_76346_g is a player can convert a mob.
        if (source == null || !(source.func_76346_g() instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) source.func_76346_g();
        EntityLivingBase targetBase = event.getEntityLiving();
        // The victim must be an EntityLiving that is not a player and for which func_184222_aU is
        // true.
        if (!(targetBase instanceof EntityLiving) || targetBase instanceof EntityPlayer || !targetBase.func_184222_aU()) {
            return;
        }

        EntityLiving target = (EntityLiving) targetBase;
        ItemStack tool = player.func_184614_ca();
        if (TinkerToolUtil.getModifierLevel(tool, "tm_psychic", 1) <= 0) {
            return;
        }
        // Creates the tag and its TinkersMastery compound if needed before the cooldown is read or
        // written.
        NBTTagCompound toolTag = getTmTag(tool);
        long now = player.field_70170_p.func_82737_E();
        // A stored psychicCooldown in the future blocks conversion.
        if (now < toolTag.func_74763_f("psychicCooldown")) {
            return;
        }
        // nextFloat lies in [0, 1), so only rolls up to 0.25 continue, about one qualifying hit in
        // four.
        if (RANDOM.nextFloat() > 0.25F) {
            return;
        }

        // Convert the mob to fight for the player for a limited time
        NBTTagCompound mobData = target.getEntityData();
        mobData.func_74778_a("TMPsychicOwner", player.func_110124_au().toString());
        // The ally window is 400 time units while the cooldown below is 1200, three times as
        // long. The cooldown lives on this tool stack only.
        mobData.func_74772_a("TMPsychicUntil", now + 400L);

        // The enemy may be null when no hostile mob is within 12 blocks.
        target.func_70624_b(findEnemyForConvertedMob(player.field_70170_p, player, target));
        // Example: a conversion at time 5000 keeps the mob allied until 5400, and this tool cannot
        // convert again before 6200.
        toolTag.func_74772_a("psychicCooldown", now + 1200L);
    }

    @SubscribeEvent
    public void onLivingSetAttackTarget(LivingSetAttackTargetEvent event) {
        // Applies to every player target, not only the owner.
        if (event == null || !(event.getEntityLiving() instanceof EntityLiving) || !(event.getTarget() instanceof EntityPlayer)) {
            return;
        }

        EntityLiving mob = (EntityLiving) event.getEntityLiving();
        if (mob.field_70170_p == null || mob.field_70170_p.field_72995_K) {
            return;
        }

        NBTTagCompound data = mob.getEntityData();
        long until = data.func_74763_f("TMPsychicUntil");
        // Untagged mobs read an until of zero and pass through unchanged.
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
        // Throttled to mobs whose field_70173_aa is a multiple of 20.
        if (mob.field_70170_p == null || mob.field_70170_p.field_72995_K || mob.field_70173_aa % 20 != 0) {
            return;
        }

        NBTTagCompound data = mob.getEntityData();
        long until = data.func_74763_f("TMPsychicUntil");
        // After expiry both keys are removed together, but only when the owner key is still
        // present.
        if (until <= mob.field_70170_p.func_82737_E()) {
            if (data.func_74764_b("TMPsychicOwner")) {
                data.func_82580_o("TMPsychicOwner");
                data.func_82580_o("TMPsychicUntil");
            }
            return;
        }

        // A mob already fighting a non-player keeps its target; otherwise it is re-aimed.
        if (mob.func_70638_az() == null || mob.func_70638_az() instanceof EntityPlayer) {
            EntityPlayer owner = mob.field_70170_p.func_152378_a(UUID.fromString(data.func_74779_i("TMPsychicOwner")));
            // If the owner is not found in the mob's world, the current target stays unchanged
            // until a later check.
            if (owner != null) {
                mob.func_70624_b(findEnemyForConvertedMob(mob.field_70170_p, owner, mob));
            }
        }
    }

    /**
     * Searches the converted mob's bounding box grown by 12 in each direction. Candidates must be
     * IMob entities for which func_70089_S is true, other than the converted mob, the owner and
     * any player. The candidate with the smallest func_70068_e value from the converted mob wins,
     * and the result is null when none qualifies.
     */
    private static EntityLivingBase findEnemyForConvertedMob(World world, EntityPlayer owner, EntityLiving converted) {
        AxisAlignedBB box = converted.func_174813_aQ().func_186662_g(12.0D);
        List<EntityLivingBase> list = world.func_72872_a(EntityLivingBase.class, box);
        EntityLivingBase best = null;
        // Starts at the largest double, so the first candidate always becomes best.
        double bestDist = Double.MAX_VALUE;
        for (EntityLivingBase entity : list) {
            if (entity == null || entity == converted || entity == owner || entity instanceof EntityPlayer) {
                continue;
            }
            if (!entity.func_70089_S() || !(entity instanceof IMob)) {
                continue;
            }
            double dist = entity.func_70068_e(converted);
            // Strict comparison keeps the earlier entity on ties.
            if (dist < bestDist) {
                bestDist = dist;
                best = entity;
            }
        }
        return best;
    }

    private static void tickTempering(EntityPlayer player) {
        // Runs only when field_70173_aa is a multiple of 20.
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K || player.field_70173_aa % 20 != 0) {
            return;
        }
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (TinkerToolUtil.getModifierLevel(stack, "tm_tempering", 20) <= 0) {
                continue;
            }
            // A stack is marked while broken. Once it is marked and fully repaired, the mark is
            // cleared before incrementing, so each break-and-repair cycle adds one repair.
            if (ToolHelper.isBroken(stack)) {
                TemperingUtil.markBroken(stack);
            } else if (TemperingUtil.wasBroken(stack) && TemperingUtil.isFullyRepaired(stack)) {
                TemperingUtil.clearBrokenMark(stack);
                TemperingUtil.incrementRepair(stack);
            }
        }
    }

    /**
     * Returns the TinkersMastery compound, first adding an empty tag and an empty compound to the
     * stack where they are absent.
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
