/*
 * Keeps a repair counter and a broken flag in a TinkersMaster sub-compound of the stack's NBT and
 * turns the counter into stat bonuses. The repair cap comes from the tm_tempering config, or 20
 * when there is none. Bonus reads go through getClampedRepairCount, so a stored value above the
 * current cap gives no extra bonus. addRepairs and removeRepairs both write through setRepairs,
 * which clamps the value and clears the broken flag; incrementRepair adds one and leaves the flag
 * alone.
 */
package ru.belmedex.tinkersmaster.util;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import ru.belmedex.tinkersmaster.config.MasteryConfigLoader;
import ru.belmedex.tinkersmaster.config.ModifierConfig;

import slimeknights.tconstruct.library.utils.ToolHelper;

public final class TemperingUtil {

    public static final String TAG_ROOT = "TinkersMaster";
    public static final String TAG_WAS_BROKEN = "temperingWasBroken";
    public static final String TAG_REPAIRS = "temperingRepairs";

    private TemperingUtil() {
    }

    /**
     * Creates the root tag and the sub-compound on first access so callers can write without null
     * checks, which means even a read through getRepairs or wasBroken adds empty tags to a stack
     * that had none.
     */
    public static NBTTagCompound getTmTag(ItemStack stack) {
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
        NBTTagCompound root = stack.func_77978_p();
        if (!root.func_74764_b(TAG_ROOT)) {
            root.func_74782_a(TAG_ROOT, new NBTTagCompound());
        }
        return root.func_74775_l(TAG_ROOT);
    }

    public static boolean hasTempering(ItemStack stack) {
        // The repair cap serves as the level ceiling; only whether the level is above zero matters
        // here.
        return TinkerToolUtil.getModifierLevel(stack, "tm_tempering", getMaxRepairs()) > 0;
    }

    public static int getMaxRepairs() {
        ModifierConfig cfg = MasteryConfigLoader.get("tm_tempering");
        if (cfg == null) return 20;
        // A positive temperingMaxRepairs wins, otherwise maxLevel is used, and the result is at
        // least 1: 0 and 0 give 1, while 0 and 5 give 5.
        return Math.max(1, cfg.temperingMaxRepairs > 0 ? cfg.temperingMaxRepairs : cfg.maxLevel);
    }

    public static int getRepairs(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return 0;
        return Math.max(0, getTmTag(stack).func_74762_e(TAG_REPAIRS));
    }

    public static boolean wasBroken(ItemStack stack) {
        return stack != null && !stack.func_190926_b() && getTmTag(stack).func_74767_n(TAG_WAS_BROKEN);
    }

    public static void markBroken(ItemStack stack) {
        getTmTag(stack).func_74757_a(TAG_WAS_BROKEN, true);
    }

    public static void clearBrokenMark(ItemStack stack) {
        getTmTag(stack).func_74757_a(TAG_WAS_BROKEN, false);
    }

    public static boolean isFullyRepaired(ItemStack stack) {
        return stack != null && !stack.func_190926_b()
                && !ToolHelper.isBroken(stack)
                && ToolHelper.getCurrentDurability(stack) >= ToolHelper.getMaxDurability(stack);
    }

    /**
     * At the cap, for example 20 of 20, this returns false without writing; a stored negative
     * value is treated as 0 and becomes 1.
     */
    public static boolean incrementRepair(ItemStack stack) {
        int max = getMaxRepairs();
        NBTTagCompound tag = getTmTag(stack);
        int repairs = Math.max(0, tag.func_74762_e(TAG_REPAIRS));
        if (repairs >= max) return false;
        tag.func_74768_a(TAG_REPAIRS, repairs + 1);
        return true;
    }

    public static int setRepairs(ItemStack stack, int repairs) {
        if (stack == null || stack.func_190926_b()) return 0;

        int maxRepairs = getMaxRepairs();
        int clampedRepairs = Math.max(0, Math.min(repairs, maxRepairs));
        getTmTag(stack).func_74768_a(TAG_REPAIRS, clampedRepairs);
        clearBrokenMark(stack);
        return clampedRepairs;
    }

    public static int addRepairs(ItemStack stack, int amount) {
        // A non-positive amount only reports the current count, so it neither writes nor clears
        // the broken flag.
        if (amount <= 0) return getClampedRepairCount(stack);
        // The sum is taken in long so it cannot overflow: 2147483000 plus 1000 is held at
        // Integer.MAX_VALUE before setRepairs clamps it to the cap.
        long repairs = getClampedRepairCount(stack) + (long) amount;
        return setRepairs(stack, repairs > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) repairs);
    }

    public static int removeRepairs(ItemStack stack, int amount) {
        if (amount <= 0) return getClampedRepairCount(stack);
        // The result floors at 0, so 3 repairs minus 5 stores 0.
        return setRepairs(stack, Math.max(0, getClampedRepairCount(stack) - amount));
    }

    public static double getDurabilityBonus(ItemStack stack) {
        ModifierConfig cfg = MasteryConfigLoader.get("tm_tempering");
        double per = cfg == null ? 0.02 : cfg.durabilityBonusPerRepair;
        // Each repair adds per as a fraction, and a negative config value counts as zero; with the
        // default 0.02 and 10 repairs the bonus is 0.2.
        return getClampedRepairCount(stack) * Math.max(0.0, per);
    }

    public static double getMiningSpeedBonus(ItemStack stack) {
        ModifierConfig cfg = MasteryConfigLoader.get("tm_tempering");
        double per = cfg == null ? 0.02 : cfg.miningSpeedBonusPerRepair;
        return getClampedRepairCount(stack) * Math.max(0.0, per);
    }

    public static double getAttackDamageBonus(ItemStack stack) {
        ModifierConfig cfg = MasteryConfigLoader.get("tm_tempering");
        double per = cfg == null ? 0.02 : cfg.attackDamageBonusPerRepair;
        return getClampedRepairCount(stack) * Math.max(0.0, per);
    }

    public static int getClampedRepairCount(ItemStack stack) {
        return Math.min(getRepairs(stack), getMaxRepairs());
    }

    public static int getBonusPercent(double value) {
        // Turns a fraction into a rounded percentage: 0.2 becomes 20, 0.125 becomes 13, and
        // negatives give 0.
        return (int) Math.round(Math.max(0.0, value) * 100.0);
    }
}
