/*
 * Applies launcher modifiers from the ranged Tinkers tool a player holds, checking the main hand
 * first and then the off hand. When a player's arrow enters the world, the shot is counted,
 * tm_light_shaft speeds the arrow up, and tm_eagle_eye fires once the player has stood still for
 * 60 ticks. When a player's arrow hits, tm_expert_archer may double the damage, tm_dad_archer tags
 * animals so their drops grow on death, and tm_harpoon pulls the target toward the player.
 * tm_ninja cancels targeting of a player in some cases. The player update records positions and
 * still-tick counts in two static maps keyed by UUID, and tm_eagle_eye reads those counts.
 */
package ru.belmedex.tinkersmaster.handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.passive.EntityAnimal;
import net.minecraft.entity.passive.EntityWaterMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

public final class RangedModifierHandler {
    private static boolean registered = false;
    private static final Random RANDOM = new Random();
    /**
     * Each player's position from their previous server update; it is compared with the current
     * position to decide whether they stood still.
     */
    private static final Map<UUID, Vec3d> LAST_PLAYER_POS = new HashMap<UUID, Vec3d>();
    // Consecutive ticks each player has stood still, capped at 200
    private static final Map<UUID, Integer> STILL_TICKS = new HashMap<UUID, Integer>();

    private RangedModifierHandler() {
    }

    public static void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new RangedModifierHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void onArrowJoinWorld(EntityJoinWorldEvent event) {
        if (event == null || event.getWorld() == null || event.getWorld().field_72995_K) {
            return;
        }
        if (!(event.getEntity() instanceof EntityArrow)) {
            return;
        }

        EntityArrow arrow = (EntityArrow) event.getEntity();
        // Only arrows whose field_70250_c holds a player are handled.
        if (!(arrow.field_70250_c instanceof EntityPlayer)) {
            return;
        }
        EntityPlayer player = (EntityPlayer) arrow.field_70250_c;
        // The launcher is taken from the player's hands when the arrow spawns, not from the arrow
        // itself.
        ItemStack launcher = findHeldRanged(player);
        if (launcher.func_190926_b()) {
            return;
        }

        ToolStatisticsData.incrementArrowsFired(launcher);

        if (TinkerToolUtil.getModifierLevel(launcher, "tm_light_shaft", 1) > 0) {
            ToolStatisticsData.recordModifierActivation(launcher, "tm_light_shaft");
            // Each velocity component is scaled by 1.25, so the speed rises by 25% and the
            // direction is kept; for example, (2, 0.5, 0) becomes (2.5, 0.625, 0).
            arrow.field_70159_w *= 1.25D;
            arrow.field_70181_x *= 1.25D;
            arrow.field_70179_y *= 1.25D;
            arrow.field_70133_I = true;
        }

        if (TinkerToolUtil.getModifierLevel(launcher, "tm_eagle_eye", 1) > 0) {
            // At 20 ticks per second, 60 still ticks is three seconds; STILL_TICKS is updated by
            // onLivingUpdate on each server tick of the player.
            if (getStillTicks(player) >= 60) {
                arrow.func_189654_d(true);
                ToolStatisticsData.recordModifierActivation(launcher, "tm_eagle_eye");
            }
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event == null || event.getEntityLiving() == null || event.getEntityLiving().field_70170_p == null || event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        DamageSource source = event.getSource();
        // Both checks must pass: func_76364_f must be an arrow and func_76346_g a player.
        if (source == null || !(source.func_76364_f() instanceof EntityArrow)
            || !(source.func_76346_g() instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) source.func_76346_g();
        EntityLivingBase target = event.getEntityLiving();
        // The launcher is read at hit time, so a player who has since swapped weapons gets the
        // modifiers of whatever ranged tool is held now, or none.
        ItemStack launcher = findHeldRanged(player);
        if (launcher.func_190926_b()) {
            return;
        }

        float amount = event.getAmount();
        // Only expert archer changes the damage; the mark and the pull are side effects, and the
        // new amount is written back once at the end.
        amount = applyExpertArcher(launcher, amount);
        applyDadArcherMark(launcher, target);
        applyHarpoon(launcher, player, target);
        event.setAmount(amount);
    }

    @SubscribeEvent
    public void onLivingDrops(LivingDropsEvent event) {
        if (event == null || event.getEntityLiving() == null || event.getEntityLiving().field_70170_p == null || event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        EntityLivingBase entity = event.getEntityLiving();
        if (!isAnimalLike(entity)) {
            return;
        }
        NBTTagCompound data = entity.getEntityData();
        // The level was written onto the animal by applyDadArcherMark when one of these arrows hit
        // it.
        int level = data.func_74762_e("TMDadArcherLevel");
        if (level <= 0 || event.getDrops() == null || event.getDrops().isEmpty()) {
            return;
        }

        // Whole part of the bonus is added per item, the fractional part is rolled per item
        double multiplier = dadArcherMultiplier(level);
        // Worked example: level 4 gives 2.5, so wholeExtra is 1 and fractional is 0.5; a stack of
        // 4 gains 4, plus one more for each of 4 rolls that succeeds, about 2 on average. Level 1
        // gives 1.25, so wholeExtra is 0 and each item has a 25% roll.
        int wholeExtra = (int) Math.floor(multiplier - 1.0D);
        double fractional = (multiplier - 1.0D) - wholeExtra;
        for (EntityItem drop : event.getDrops()) {
            if (drop == null || drop.func_92059_d().func_190926_b()) {
                continue;
            }
            ItemStack stack = drop.func_92059_d();
            // The size is read before the stack grows, and growth happens only after the roll
            // loop, so the rolls cover exactly the original items.
            int extra = stack.func_190916_E() * wholeExtra;
            for (int i = 0; i < stack.func_190916_E(); i++) {
                if (RANDOM.nextDouble() < fractional) {
                    extra++;
                }
            }
            if (extra > 0) {
                stack.func_190917_f(extra);
            }
        }
    }

    @SubscribeEvent
    public void onLivingSetAttackTarget(LivingSetAttackTargetEvent event) {
        if (event == null || !(event.getEntityLiving() instanceof EntityLiving)
            || !(event.getTarget() instanceof EntityPlayer)) {
            return;
        }

        EntityLiving mob = (EntityLiving) event.getEntityLiving();
        EntityPlayer player = (EntityPlayer) event.getTarget();
        // Ninja applies only when the mob is server-side and both player checks, func_70093_af and
        // func_184587_cr, return true.
        if (mob.field_70170_p == null || mob.field_70170_p.field_72995_K || !player.func_70093_af() || !player.func_184587_cr()) {
            return;
        }

        ItemStack launcher = findHeldRanged(player);
        if (launcher.func_190926_b() || TinkerToolUtil.getModifierLevel(launcher, "tm_ninja", 1) <= 0) {
            return;
        }

        // Worked example: a mob at 10 blocks with radius 5 drops the player as a target, while one
        // with radius 15 keeps it.
        double radius = mob.func_184222_aU() ? 5.0D : 15.0D;
        if (mob.func_70032_d(player) > radius) {
            mob.func_70624_b(null);
            ToolStatisticsData.recordModifierActivation(launcher, "tm_ninja");
        }
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (event == null || !(event.getEntityLiving() instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) event.getEntityLiving();
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        UUID id = player.func_110124_au();
        Vec3d now = new Vec3d(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        Vec3d prev = LAST_PLAYER_POS.get(id);
        // A player with no entry starts at 0 still ticks.
        int still = STILL_TICKS.containsKey(id) ? STILL_TICKS.get(id).intValue() : 0;

        // A squared distance under 0.0004 means the player moved less than 0.02 blocks since the
        // last update; the first update after a player appears always resets the count, because
        // prev is null.
        if (prev != null && prev.func_72436_e(now) < 0.0004D) {
            still = Math.min(200, still + 1);
        } else {
            still = 0;
        }

        LAST_PLAYER_POS.put(id, now);
        STILL_TICKS.put(id, still);
    }

    private static float applyExpertArcher(ItemStack launcher, float amount) {
        int level = TinkerToolUtil.getModifierLevel(launcher, "tm_expert_archer", 3);
        if (level <= 0) {
            return amount;
        }
        // The chance is 5% per level, capped at 15%; level 2 gives 10%, and any level of 3 or more
        // gives 15%.
        float chance = Math.min(0.15F, level * 0.05F);
        if (RANDOM.nextFloat() < chance) {
            ToolStatisticsData.recordModifierActivation(launcher, "tm_expert_archer");
            ToolStatisticsData.incrementCriticalHits(launcher);
            return amount * 2.0F;
        }
        return amount;
    }

    private static void applyDadArcherMark(ItemStack launcher, EntityLivingBase target) {
        int level = TinkerToolUtil.getModifierLevel(launcher, "tm_dad_archer", 5);
        if (level <= 0 || !isAnimalLike(target)) {
            return;
        }
        target.getEntityData().func_74768_a("TMDadArcherLevel", level);
        ToolStatisticsData.recordModifierActivation(launcher, "tm_dad_archer");
    }

    private static void applyHarpoon(ItemStack launcher, EntityPlayer player, EntityLivingBase target) {
        if (TinkerToolUtil.getModifierLevel(launcher, "tm_harpoon", 1) <= 0 || target == player) {
            return;
        }
        ToolStatisticsData.recordModifierActivation(launcher, "tm_harpoon");
        // The pull aims 0.7 blocks above the player's feet, so targets level with the player are
        // lifted a little.
        Vec3d pull = new Vec3d(player.field_70165_t - target.field_70165_t, player.field_70163_u + 0.7D - target.field_70163_u, player.field_70161_v - target.field_70161_v);
        double length = pull.func_72433_c();
        // When the target is essentially at the aim point there is no usable direction to
        // normalize, so nothing is pulled, although the activation has already been recorded.
        if (length < 0.001D) {
            return;
        }
        Vec3d dir = pull.func_72432_b();
        // Players are pulled more weakly than other entities, 0.35 against 0.5 per unit of
        // direction.
        double strength = target instanceof EntityPlayer ? 0.35D : 0.5D;
        target.field_70159_w += dir.field_72450_a * strength;
        // Vertical gain is clamped to between -0.1 and 0.35; for example, a target straight below
        // with a strength of 0.5 would get 0.5 but receives 0.35.
        target.field_70181_x += Math.max(-0.1D, Math.min(0.35D, dir.field_72448_b * strength));
        target.field_70179_y += dir.field_72449_c * strength;
        target.field_70133_I = true;
    }

    /**
     * Returns the first hand holding a ranged launcher, main hand first, or the empty stack when
     * neither does; callers test func_190926_b before use.
     */
    private static ItemStack findHeldRanged(EntityPlayer player) {
        if (player == null) {
            return ItemStack.field_190927_a;
        }
        ItemStack main = player.func_184614_ca();
        if (TinkerToolUtil.isRangedLauncher(main)) {
            return main;
        }
        ItemStack off = player.func_184592_cb();
        if (TinkerToolUtil.isRangedLauncher(off)) {
            return off;
        }
        return ItemStack.field_190927_a;
    }

    private static boolean isAnimalLike(EntityLivingBase entity) {
        return entity instanceof EntityAnimal || entity instanceof EntityWaterMob;
    }

    private static double dadArcherMultiplier(int level) {
        // The level is clamped to 1 through 5, so 0 or less acts as 1 (1.25) and 7 acts as 5
        // (3.0).
        switch (Math.max(1, Math.min(5, level))) {
            case 1:
                return 1.25D;
            case 2:
                return 1.5D;
            case 3:
                return 2.0D;
            case 4:
                return 2.5D;
            default:
                return 3.0D;
        }
    }

    private static int getStillTicks(EntityPlayer player) {
        // Players with no recorded entry count as 0 still ticks.
        Integer ticks = STILL_TICKS.get(player.func_110124_au());
        return ticks == null ? 0 : ticks.intValue();
    }

}
