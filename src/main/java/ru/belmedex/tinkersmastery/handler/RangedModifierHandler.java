/*
 * Applies tm_ modifiers from the ranged launcher a player holds, checking the main hand first and
 * then the off hand. When a player's arrow joins the world, tm_light_shaft scales its motion, and
 * tm_eagle_eye calls func_189654_d(true) if the player has stood still for at least 60 ticks.
 * Arrow hits may double damage, record a tm_dad_archer level on animals for later drop
 * multiplication, and pull the target toward the shooter. A sneaking tm_ninja user sheds distant
 * mobs' targeting. A per-player update fills two static UUID maps with stillness counts that the
 * arrow hook reads.
 */
package ru.belmedex.tinkersmastery.handler;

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

import ru.belmedex.tinkersmastery.util.TinkerToolUtil;

public final class RangedModifierHandler {
    /**
     * Set by the first register call, so repeated calls leave exactly one subscribed instance.
     */
    private static boolean registered = false;
    /**
     * Shared source for the expert archer roll and fractional extra drops.
     */
    private static final Random RANDOM = new Random();
    /**
     * Each player's position from their previous server update, compared against the current one.
     */
    private static final Map<UUID, Vec3d> LAST_PLAYER_POS = new HashMap<>();
    /**
     * Consecutive updates with almost no movement, capped at 200.
     */
    private static final Map<UUID, Integer> STILL_TICKS = new HashMap<>();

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
        // Only arrows entering the world where field_72995_K is false are adjusted.
        if (event == null || event.getWorld() == null || event.getWorld().field_72995_K || !(event.getEntity() instanceof EntityArrow)) {
            return;
        }

        EntityArrow arrow = (EntityArrow) event.getEntity();
        // The arrow's field_70250_c must be a player, so arrows from other shooters are untouched.
        if (!(arrow.field_70250_c instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) arrow.field_70250_c;
        // The launcher is looked up again when the arrow hits. Modifiers therefore
        // follow what the player holds at each moment, not what fired the arrow.
        ItemStack launcher = findHeldRanged(player);
        if (launcher.func_190926_b()) {
            return;
        }

        if (TinkerToolUtil.getModifierLevel(launcher, "tm_light_shaft", 1) > 0) {
            // The three motion fields are each multiplied by 1.25 and field_70133_I is set to
            // true.
            arrow.field_70159_w *= 1.25D;
            arrow.field_70181_x *= 1.25D;
            arrow.field_70179_y *= 1.25D;
            arrow.field_70133_I = true;
        }

        // Arrows shot after standing still long enough fly without gravity
        if (TinkerToolUtil.getModifierLevel(launcher, "tm_eagle_eye", 1) > 0 && getStillTicks(player) >= 60) {
            // Reads the count from the previous update, so 60 or more consecutive still updates
            // are needed.
            arrow.func_189654_d(true);
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event == null
                || event.getEntityLiving() == null
                || event.getEntityLiving().field_70170_p == null
                || event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }

        DamageSource source = event.getSource();
        // Both the immediate source (func_76364_f) must be an arrow and func_76346_g must be a
        // player.
        if (source == null || !(source.func_76364_f() instanceof EntityArrow) || !(source.func_76346_g() instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) source.func_76346_g();
        EntityLivingBase target = event.getEntityLiving();
        ItemStack launcher = findHeldRanged(player);
        if (launcher.func_190926_b()) {
            return;
        }

        float amount = event.getAmount();
        // Only expert archer changes the amount. The mark and the pull are side effects, and the
        // result is written back once.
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
        // Only EntityAnimal or EntityWaterMob drops are multiplied.
        if (!isAnimalLike(entity)) {
            return;
        }
        NBTTagCompound data = entity.getEntityData();
        // This level is written by applyDadArcherMark when an arrow hits.
        int level = data.func_74762_e("TMDadArcherLevel");
        if (level <= 0 || event.getDrops() == null || event.getDrops().isEmpty()) {
            return;
        }

        double multiplier = dadArcherMultiplier(level);
        // Example: level 4 gives a multiplier of 2.5, so wholeExtra is 1 and fractional is 0.5.
        // Level 1 gives 1.25, so wholeExtra is 0 and fractional is 0.25.
        int wholeExtra = (int) Math.floor(multiplier - 1.0D);
        double fractional = (multiplier - 1.0D) - wholeExtra;

        for (EntityItem drop : event.getDrops()) {
            if (drop == null || drop.func_92059_d().func_190926_b()) {
                continue;
            }
            ItemStack stack = drop.func_92059_d();
            // The count is read before func_190917_f runs. A stack of 3 at level 4 gets 3
            // guaranteed extra, plus 0 to 3 more at a 50% chance each.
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
        if (event == null || !(event.getEntityLiving() instanceof EntityLiving) || !(event.getTarget() instanceof EntityPlayer)) {
            return;
        }
        EntityLiving mob = (EntityLiving) event.getEntityLiving();
        EntityPlayer player = (EntityPlayer) event.getTarget();
        // Requires func_70093_af and func_184587_cr both true for the targeted player.
        if (mob.field_70170_p == null || mob.field_70170_p.field_72995_K || !player.func_70093_af() || player.func_184587_cr() == false) {
            return;
        }
        ItemStack launcher = findHeldRanged(player);
        if (launcher.func_190926_b() || TinkerToolUtil.getModifierLevel(launcher, "tm_ninja", 1) <= 0) {
            return;
        }
        // The radius is 5 when func_184222_aU holds and 15 otherwise. Targeting is dropped only
        // beyond it, while the player meets both conditions above.
        double radius = mob.func_184222_aU() ? 5.0D : 15.0D;
        // A mob exactly at the radius keeps its target.
        if (mob.func_70032_d(player) > radius) {
            mob.func_70624_b(null);
        }
    }

    @SubscribeEvent
    public void onLivingUpdate(LivingEvent.LivingUpdateEvent event) {
        if (event == null || !(event.getEntityLiving() instanceof EntityPlayer)) {
            return;
        }
        EntityPlayer player = (EntityPlayer) event.getEntityLiving();
        // Counting only runs where field_72995_K is false, which is also the only side the arrow
        // hook reads the maps on.
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        // Count how many ticks the player has stood still
        UUID id = player.func_110124_au();
        Vec3d now = new Vec3d(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        Vec3d prev = LAST_PLAYER_POS.get(id);
        int still = STILL_TICKS.containsKey(id) ? STILL_TICKS.get(id) : 0;
        // A player seen for the first time has no previous position and restarts at zero. Any move
        // whose func_72436_e value reaches 0.0004 also resets the count.
        if (prev != null && prev.func_72436_e(now) < 0.0004D) {
            // The cap keeps the count bounded while leaving it well above the 60 the eagle eye
            // check needs.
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
        // Chance is 5% per level, capped at 15%. Levels 1, 2 and 3 give 5%, 10% and 15%.
        float chance = Math.min(0.15F, level * 0.05F);
        if (RANDOM.nextFloat() < chance) {
            return amount * 2.0F;
        }
        return amount;
    }

    private static void applyDadArcherMark(ItemStack launcher, EntityLivingBase target) {
        int level = TinkerToolUtil.getModifierLevel(launcher, "tm_dad_archer", 5);
        // Each qualifying hit overwrites the stored level, so the launcher behind the last hit
        // sets the drop multiplier.
        if (level > 0 && isAnimalLike(target)) {
            target.getEntityData().func_74768_a("TMDadArcherLevel", level);
        }
    }

    private static void applyHarpoon(ItemStack launcher, EntityPlayer player, EntityLivingBase target) {
        if (TinkerToolUtil.getModifierLevel(launcher, "tm_harpoon", 1) <= 0 || target == player) {
            return;
        }
        // The vector points from the target to 0.7 above the player's field_70163_u.
        Vec3d pull = new Vec3d(player.field_70165_t - target.field_70165_t, player.field_70163_u + 0.7D - target.field_70163_u, player.field_70161_v - target.field_70161_v);
        double length = pull.func_72433_c();
        // Skips an almost zero vector, so func_72432_b is never applied to one.
        if (length < 0.001D) {
            return;
        }
        Vec3d dir = pull.func_72432_b();
        // Players are pulled with 0.35 and other entities with 0.5.
        double strength = target instanceof EntityPlayer ? 0.35D : 0.50D;
        target.field_70159_w += dir.field_72450_a * strength;
        // The vertical push is clamped to [-0.1, 0.35]. Example: a target straight below the
        // player with strength 0.5 gets 0.5, clamped to 0.35.
        target.field_70181_x += Math.max(-0.1D, Math.min(0.35D, dir.field_72448_b * strength));
        target.field_70179_y += dir.field_72449_c * strength;
        target.field_70133_I = true;
    }

    private static ItemStack findHeldRanged(EntityPlayer player) {
        if (player == null) {
            // Callers treat field_190927_a as no launcher by testing func_190926_b.
            return ItemStack.field_190927_a;
        }
        // The main hand wins when both hands hold launchers.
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
        // Levels are clamped to 1 to 5, so any level above 5 yields 3.0, and 0 or below yields
        // 1.25.
        switch (Math.max(1, Math.min(5, level))) {
            case 1:
                return 1.25D;
            case 2:
                return 1.50D;
            case 3:
                return 2.00D;
            case 4:
                return 2.50D;
            case 5:
            default:
                return 3.00D;
        }
    }

    private static int getStillTicks(EntityPlayer player) {
        Integer ticks = STILL_TICKS.get(player.func_110124_au());
        // Players with no recorded updates count as zero still ticks.
        return ticks == null ? 0 : ticks.intValue();
    }
}
