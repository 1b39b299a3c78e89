/*
 * Keeps per-piece armor statistics (damage received, durability lost and worn time) in a compound
 * under the stack's "TinkersMaster" tag, each counter under its own fixed key. The getters read
 * with create=false, so looking at a stack never adds tags to it. The writers read with
 * create=true, update the live compound, then call save. Every writer first checks
 * ArmorProgressApi.supports. The long counters are clamped at zero and stop at Long.MAX_VALUE
 * instead of wrapping. observeDurability only works across repeated calls: the first call records
 * a baseline, and later calls add any rise in damage.
 */
package ru.belmedex.tinkersmaster.leveling.armor;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** Сохраняемая статистика сложной брони в NBT предмета. */
public final class ArmorStatisticsData {
    /**
     * Name of the nested compound inside "TinkersMaster" that holds the counters listed below.
     */
    private static final String STATISTICS = "ArmorStatistics";
    private static final String DAMAGE_RECEIVED = "DamageReceived";
    private static final String DURABILITY_CONSUMED = "DurabilityConsumed";
    private static final String WORN_TICKS = "WornTicks";
    /**
     * The damage value from the previous observeDurability call; its absence marks a stack that
     * has never been observed.
     */
    private static final String LAST_OBSERVED_DAMAGE = "LastObservedDamage";

    private ArmorStatisticsData() {}

    public static double getDamageReceived(ItemStack stack) {
        // A negative stored value is shown as zero rather than passed on to the tooltip.
        return Math.max(0.0D, getStatistics(stack, false).func_74769_h(DAMAGE_RECEIVED));
    }

    public static long getDurabilityConsumed(ItemStack stack) {
        return Math.max(0L, getStatistics(stack, false).func_74763_f(DURABILITY_CONSUMED));
    }

    public static long getWornTicks(ItemStack stack) {
        return Math.max(0L, getStatistics(stack, false).func_74763_f(WORN_TICKS));
    }

    public static void addDamageReceived(ItemStack stack, double amount) {
        // Unsupported stacks and non-positive amounts leave the stack's tags untouched.
        if (!ArmorProgressApi.supports(stack) || amount <= 0.0D) return;
        NBTTagCompound statistics = getStatistics(stack, true);
        // A negative stored total is treated as zero before the new amount is added; unlike the
        // long counters, this double has no upper cap.
        statistics.func_74780_a(DAMAGE_RECEIVED, Math.max(0.0D, statistics.func_74769_h(DAMAGE_RECEIVED)) + amount);
        save(stack, statistics);
    }

    public static void addWornTicks(ItemStack stack, long ticks) {
        if (!ArmorProgressApi.supports(stack) || ticks <= 0L) return;
        NBTTagCompound statistics = getStatistics(stack, true);
        // safeAdd keeps the running total from wrapping negative when it is near Long.MAX_VALUE.
        statistics.func_74772_a(WORN_TICKS, safeAdd(statistics.func_74763_f(WORN_TICKS), ticks));
        save(stack, statistics);
    }

    /**
     * Считает суммарно потерянную прочность по изменению damage. Ремонт не вычитается:
     * уменьшение damage просто становится новой базовой точкой наблюдения.
     */
    public static void observeDurability(ItemStack stack) {
        if (!ArmorProgressApi.supports(stack)) return;
        int currentDamage = Math.max(0, stack.func_77952_i());
        NBTTagCompound statistics = getStatistics(stack, true);
        // On the first observation there is nothing to compare against, so the current damage only
        // becomes the baseline and nothing is counted.
        if (!statistics.func_150297_b(LAST_OBSERVED_DAMAGE, 99)) {
            statistics.func_74768_a(LAST_OBSERVED_DAMAGE, currentDamage);
            save(stack, statistics);
            return;
        }
        int previousDamage = Math.max(0, statistics.func_74762_e(LAST_OBSERVED_DAMAGE));
        // Only rises are counted. For example, with a baseline of 10 and current damage 15, 5 is
        // added. If a repair then drops damage to 3, nothing is added and 3 becomes the new
        // baseline. A later rise to 6 adds 3.
        if (currentDamage > previousDamage) {
            long consumed = currentDamage - previousDamage;
            statistics.func_74772_a(DURABILITY_CONSUMED, safeAdd(statistics.func_74763_f(DURABILITY_CONSUMED), consumed));
        }
        // Saving only on change means a stack whose damage is unchanged is not rewritten on every
        // periodic check.
        if (currentDamage != previousDamage) {
            statistics.func_74768_a(LAST_OBSERVED_DAMAGE, currentDamage);
            save(stack, statistics);
        }
    }

    /**
     * When create is false, any missing level yields a fresh detached compound, so reads see empty
     * data without modifying the stack. When create is true, missing levels are built and
     * attached, and the returned compound is the live one nested in the stack. A null or empty
     * stack always gets a detached compound.
     */
    private static NBTTagCompound getStatistics(ItemStack stack, boolean create) {
        if (stack == null || stack.func_190926_b()) return new NBTTagCompound();
        NBTTagCompound itemRoot = stack.func_77978_p();
        if (itemRoot == null) {
            if (!create) return new NBTTagCompound();
            itemRoot = new NBTTagCompound();
            stack.func_77982_d(itemRoot);
        }
        final NBTTagCompound mastery;
        if (itemRoot.func_150297_b("TinkersMaster", 10)) mastery = itemRoot.func_74775_l("TinkersMaster");
        else if (!create) return new NBTTagCompound();
        else {
            mastery = new NBTTagCompound();
            itemRoot.func_74782_a("TinkersMaster", mastery);
        }
        if (mastery.func_150297_b(STATISTICS, 10)) return mastery.func_74775_l(STATISTICS);
        if (!create) return new NBTTagCompound();
        NBTTagCompound statistics = new NBTTagCompound();
        mastery.func_74782_a(STATISTICS, statistics);
        return statistics;
    }

    /**
     * Writes the statistics compound back under STATISTICS and the mastery compound back under the
     * root, creating whichever of these levels is missing.
     */
    private static void save(ItemStack stack, NBTTagCompound statistics) {
        NBTTagCompound itemRoot = stack.func_77978_p();
        if (itemRoot == null) { itemRoot = new NBTTagCompound(); stack.func_77982_d(itemRoot); }
        NBTTagCompound mastery = itemRoot.func_150297_b("TinkersMaster", 10) ? itemRoot.func_74775_l("TinkersMaster") : new NBTTagCompound();
        mastery.func_74782_a(STATISTICS, statistics);
        itemRoot.func_74782_a("TinkersMaster", mastery);
    }

    private static long safeAdd(long left, long right) {
        // Caps at Long.MAX_VALUE when the sum would overflow, for example (MAX-5) + 10 gives MAX.
        if (right > 0L && left > Long.MAX_VALUE - right) return Long.MAX_VALUE;
        // Clamps a negative result to zero, so a stored -7 plus 3 gives 0 instead of -4.
        return Math.max(0L, left + right);
    }
}
