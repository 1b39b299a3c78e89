/*
 * Adjusts the damage of each LivingHurtEvent whose source entity is living and whose
 * func_184614_ca item passes isTinkerMasteryTool, running the amount through seven modifier steps
 * in a fixed order and writing the result back. Each step takes the previous step's output, so
 * multipliers compound and the flat piercing bonus is added after any backstab multiplier. Combo
 * and last chance keep per-tool state in the stack's "TinkersMaster" compound via getTmTag. All
 * random rolls share the RANDOM instance.
 */
package ru.belmedex.tinkersmaster.handler;

import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

public final class CombatModifierHandler {
    /**
     * Guards register so a second call does not put another instance on the bus, which would run
     * every modifier twice per hit.
     */
    private static boolean registered = false;
    private static final Random RANDOM = new Random();

    private CombatModifierHandler() {
    }

    public static void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new CombatModifierHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Leaves the event untouched when any part is null or when the world's field_72995_K flag
        // is true, so NBT writes and rolls happen only when that flag is false.
        if (event == null || event.getEntityLiving() == null || event.getEntityLiving().field_70170_p == null || event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        DamageSource source = event.getSource();
        if (source == null || !(source.func_76346_g() instanceof EntityLivingBase)) {
            return;
        }
        final EntityLivingBase attacker = (EntityLivingBase) source.func_76346_g();
        final EntityLivingBase target = event.getEntityLiving();
        final ItemStack tool = attacker.func_184614_ca();
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        float damage = event.getAmount();
        // Zero or negative damage is left as is, so no modifier records an activation and combo
        // stacks do not advance.
        if (damage <= 0.0F) {
            return;
        }

        // Example: base 10 with a backstab gives 15; piercing at level 5 against armor 20 adds 20
        // × 0.25 × 1.0 = 5 for 20; later multipliers apply to that 20, and executioner runs last
        // so it sees the fully boosted amount.
        damage = applyBackstabber(tool, attacker, target, damage);
        damage = applyPiercing(tool, target, damage);
        damage = applyCombo(tool, attacker, target, damage);
        damage = applyBloodDrinker(tool, damage);
        damage = applyMasterFighter(tool, damage);
        damage = applyLastChance(tool, attacker, damage);
        damage = applyExecutioner(tool, target, damage);

        event.setAmount(damage);
    }

    /**
     * Multiplies by a flat 1.5 when the tool has the modifier and isBehindTarget holds; the level
     * beyond being positive does not change the result.
     */
    private static float applyBackstabber(ItemStack tool, EntityLivingBase attacker, EntityLivingBase target, float amount) {
        int level = TinkerToolUtil.getModifierLevel(tool, "tm_backstabber", 1);
        if (level <= 0 || !isBehindTarget(attacker, target)) {
            return amount;
        }
        ToolStatisticsData.recordModifierActivation(tool, "tm_backstabber");
        return amount * 1.5F;
    }

    private static float applyPiercing(ItemStack tool, EntityLivingBase target, float amount) {
        int level = TinkerToolUtil.getModifierLevel(tool, "tm_piercing", 5);
        if (level <= 0 || TinkerToolUtil.isRapier(tool)) {
            return amount;
        }
        // Example: level 2 gives a ratio of 0.4, so armor 12 adds 12 × 0.25 × 0.4 = 1.2 damage;
        // level 5 or more caps the ratio at 1.
        float ignoreRatio = Math.min(1.0F, level * 0.2F);
        int armor = target.func_70658_aO();
        // Zero armor returns early, so no activation is recorded against unarmored targets.
        if (armor <= 0) {
            return amount;
        }
        ToolStatisticsData.recordModifierActivation(tool, "tm_piercing");
        return amount + (armor * 0.25F * ignoreRatio);
    }

    /**
     * Combo state lives on the tool, not on the target, so one tool tracks only its most recent
     * target. The activation is recorded on every hit, including the first after a reset.
     */
    private static float applyCombo(ItemStack tool, EntityLivingBase attacker, EntityLivingBase target, float amount) {
        int level = TinkerToolUtil.getModifierLevel(tool, "tm_combo", 2);
        if (level <= 0) {
            return amount;
        }

        NBTTagCompound tag = getTmTag(tool);
        UUID targetId = target.func_110124_au();
        long now = attacker.field_70170_p.func_82737_E();
        String lastTarget = tag.func_74779_i("comboTarget");
        long lastTime = tag.func_74763_f("comboTime");
        int stacks = tag.func_74762_e("comboStacks");

        // Stacks reset when switching targets or after 80 ticks without a hit
        if (!targetId.toString().equals(lastTarget) || (now - lastTime) > 80L) {
            stacks = 0;
        }
        // Stacks keep counting past the cap; only the bonus is limited.
        stacks++;

        tag.func_74778_a("comboTarget", targetId.toString());
        tag.func_74772_a("comboTime", now);
        tag.func_74768_a("comboStacks", stacks);

        // Bonus is 1% per stack, capped at 10% for level 1 and 20% for level 2 or more. Example:
        // level 2, 15 stacks, amount 10 gives bonus 0.15 and result 11.5.
        float bonusLimit = level >= 2 ? 0.20F : 0.10F;
        float bonus = Math.min(bonusLimit, stacks * 0.01F);
        float result = amount * (1.0F + bonus);

        ToolStatisticsData.recordModifierActivation(tool, "tm_combo");

        // The extra ×1.5 roll is available only once the bonus has reached its cap, at 5% for
        // level 2+ and 2.5% for level 1.
        if (bonus >= bonusLimit) {
            float critChance = level >= 2 ? 0.05F : 0.025F;
            if (RANDOM.nextFloat() < critChance) {
                result *= 1.5F;
                ToolStatisticsData.incrementCriticalHits(tool);
            }
        }
        return result;
    }

    private static float applyBloodDrinker(ItemStack tool, float amount) {
        int level = TinkerToolUtil.getModifierLevel(tool, "tm_blood_drinker", 6);
        if (level <= 0) {
            return amount;
        }
        boolean rapier = TinkerToolUtil.isRapier(tool);
        // Example at level 4: a rapier rolls 3% + 3 × 1.5% = 7.5% for ×1.35, any other tool rolls
        // 12% for ×1.45.
        float chance = rapier ? (0.03F + ((level - 1) * 0.015F)) : (level * 0.03F);
        float crit = rapier ? 1.35F : 1.45F;
        if (RANDOM.nextFloat() < chance) {
            ToolStatisticsData.recordModifierActivation(tool, "tm_blood_drinker");
            return amount * crit;
        }
        return amount;
    }

    private static float applyMasterFighter(ItemStack tool, float amount) {
        int level = TinkerToolUtil.getModifierLevel(tool, "tm_master_fighter", 7);
        if (level <= 0) {
            return amount;
        }
        boolean rapier = TinkerToolUtil.isRapier(tool);
        // Chance is 2% per level capped at 10% for rapiers (reached at level 5) and 4% per level
        // capped at 28% otherwise (reached at level 7).
        float chance = rapier ? Math.min(0.10F, level * 0.02F) : Math.min(0.28F, level * 0.04F);
        if (RANDOM.nextFloat() < chance) {
            ToolStatisticsData.recordModifierActivation(tool, "tm_master_fighter");
            ToolStatisticsData.incrementCriticalHits(tool);
            return amount * 1.5F;
        }
        return amount;
    }

    /**
     * One-shot ×1.8 when the attacker's func_110143_aJ is at or below 20% of func_110138_aP. The
     * consumed flag is stored on the tool, so switching tools gives a separate charge. Example
     * with max 20: fires at 4 or below, then re-arms only once health exceeds 10.
     */
    private static float applyLastChance(ItemStack tool, EntityLivingBase attacker, float amount) {
        int level = TinkerToolUtil.getModifierLevel(tool, "tm_last_chance", 1);
        if (level <= 0) {
            return amount;
        }
        NBTTagCompound tag = getTmTag(tool);
        boolean consumed = tag.func_74767_n("lastChanceConsumed");
        float hp = attacker.func_110143_aJ();
        float hpMax = attacker.func_110138_aP();
        // A non-positive maximum leaves the amount unchanged and the flag untouched.
        if (hpMax <= 0.0F) {
            return amount;
        }
        // Re-arm once the attacker is back above half health
        if (hp > hpMax * 0.5F) {
            tag.func_74757_a("lastChanceConsumed", false);
            consumed = false;
        }
        if (consumed || hp > hpMax * 0.20F) {
            return amount;
        }
        tag.func_74757_a("lastChanceConsumed", true);
        ToolStatisticsData.recordModifierActivation(tool, "tm_last_chance");
        return amount * 1.8F;
    }

    private static float applyExecutioner(ItemStack tool, EntityLivingBase target, float amount) {
        int level = TinkerToolUtil.getModifierLevel(tool, "tm_executioner", 19);
        // Players are never affected, whatever the level.
        if (level <= 0 || target instanceof EntityPlayer) {
            return amount;
        }
        // Targets for which func_184222_aU is false get the smaller cap: 1% per level up to 11%,
        // against up to 19% for the rest.
        boolean boss = !target.func_184222_aU();
        float threshold;
        if (boss) {
            threshold = Math.min(0.11F, level * 0.01F);
        } else {
            threshold = Math.min(0.19F, level * 0.01F);
        }

        // Example: max 100, level 19, threshold 0.19, health 30, amount 12 predicts 18, which is
        // at most 19, so the amount is raised to at least 30 plus func_110139_bj plus 1000. Hits
        // that already bring health to zero or below predict a non-positive value and are
        // unchanged.
        float predicted = target.func_110143_aJ() - amount;
        if (predicted > 0.0F && predicted <= target.func_110138_aP() * threshold) {
            ToolStatisticsData.recordModifierActivation(tool, "tm_executioner");
            return Math.max(amount, target.func_110143_aJ() + target.func_110139_bj() + 1000.0F);
        }
        return amount;
    }

    /**
     * Builds the horizontal vector from target to attacker, normalizes it and compares it with the
     * x and z of the target's func_70040_Z.
     */
    private static boolean isBehindTarget(EntityLivingBase attacker, EntityLivingBase target) {
        Vec3d targetLook = target.func_70040_Z();
        Vec3d toAttacker = new Vec3d(attacker.field_70165_t - target.field_70165_t, 0.0, attacker.field_70161_v - target.field_70161_v);
        // Positions closer than 0.001 horizontally return false before normalizing a near-zero
        // vector.
        if (toAttacker.func_72433_c() < 0.001) {
            return false;
        }
        Vec3d attackerDir = toAttacker.func_72432_b();
        // Horizontal dot product: strongly negative means the target faces away from the attacker
        double dot = (targetLook.field_72450_a * attackerDir.field_72450_a) + (targetLook.field_72449_c * attackerDir.field_72449_c);
        return dot < -0.55;
    }

    /**
     * Creates the root compound and the "TinkersMaster" child when missing, so callers can read
     * defaults and write values; the stack is modified even on a pure read.
     */
    private static NBTTagCompound getTmTag(ItemStack stack) {
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        NBTTagCompound root = stack.func_77978_p();
        if (!root.func_74764_b("TinkersMaster")) {
            root.func_74782_a("TinkersMaster", new NBTTagCompound());
        }
        return root.func_74775_l("TinkersMaster");
    }
}
