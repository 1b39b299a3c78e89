/*
 * Keeps per-tool counters and totals in the item's tag, nested as ROOT, then STATISTICS, then one
 * key per statistic, with a further nested compound for per-modifier activations. Every read and
 * write first checks the stack is a mastery tool; reads on other stacks, or on tools without the
 * nested tags, get a detached empty compound, so they return zero or false and create nothing.
 * Writes fetch the compound with create set, change it and pass it to saveStatistics, which puts
 * it back into the item's tag. Long counters saturate at Long.MAX_VALUE through safeAdd, and
 * double totals ignore non-positive, NaN and infinite amounts. The WAS_DAMAGED flag links
 * markDamaged and countFullRepairIfReady so that each damage-then-full cycle counts as one repair.
 */
package ru.belmedex.tinkersmaster.statistics;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

/**
 * Data access and saturating writes for persistent tool statistics.
 */
public final class ToolStatisticsData
{
    private static final String ROOT = "TinkersMaster";
    private static final String STATISTICS = "Statistics";
    private static final String MODIFIER_ACTIVATIONS = "ModifierActivations";

    private static final String BLOCKS_MINED = "BlocksMined";
    private static final String MOBS_KILLED = "MobsKilled";
    private static final String RANGED_HITS = "RangedHits";
    private static final String RANGED_KILLS = "RangedKills";
    private static final String ARROWS_FIRED = "ArrowsFired";
    private static final String CRITICAL_HITS = "CriticalHits";
    private static final String BOSS_KILLS = "BossKills";
    private static final String TOTAL_DAMAGE_DEALT = "TotalDamageDealt";
    private static final String HIGHEST_HIT = "HighestHit";
    private static final String TOTAL_MODIFIER_ACTIVATIONS = "TotalModifierActivations";
    private static final String TOTAL_XP_GAINED = "TotalXpGained";
    private static final String FULL_REPAIRS = "FullRepairs";
    private static final String WAS_DAMAGED = "WasDamaged";

    private ToolStatisticsData()
    {
    }

    /**
     * A missing key reads as zero, so a tool that never mined anything returns 0.
     */
    public static long getBlocksMined(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(BLOCKS_MINED);
    }

    public static long getMobsKilled(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(MOBS_KILLED);
    }

    public static long getRangedHits(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(RANGED_HITS);
    }

    public static long getRangedKills(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(RANGED_KILLS);
    }

    public static long getArrowsFired(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(ARROWS_FIRED);
    }

    public static long getCriticalHits(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(CRITICAL_HITS);
    }

    public static long getBossKills(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(BOSS_KILLS);
    }

    public static double getTotalDamageDealt(ItemStack stack)
    {
        return getStatistics(stack, false).func_74769_h(TOTAL_DAMAGE_DEALT);
    }

    public static double getHighestHit(ItemStack stack)
    {
        return getStatistics(stack, false).func_74769_h(HIGHEST_HIT);
    }

    public static long getTotalModifierActivations(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(TOTAL_MODIFIER_ACTIVATIONS);
    }

    /**
     * A null or empty id, or a tool with no activations compound yet, gives 0.
     */
    public static long getModifierActivations(ItemStack stack, String modifierId)
    {
        if (modifierId == null || modifierId.isEmpty())
        {
            return 0L;
        }
        NBTTagCompound statistics = getStatistics(stack, false);
        if (!statistics.func_150297_b(MODIFIER_ACTIVATIONS, 10))
        {
            return 0L;
        }
        return statistics.func_74775_l(MODIFIER_ACTIVATIONS).func_74763_f(modifierId);
    }

    public static double getTotalXpGained(ItemStack stack)
    {
        return getStatistics(stack, false).func_74769_h(TOTAL_XP_GAINED);
    }

    public static long getFullRepairs(ItemStack stack)
    {
        return getStatistics(stack, false).func_74763_f(FULL_REPAIRS);
    }

    public static void incrementBlocksMined(ItemStack stack)
    {
        incrementLong(stack, BLOCKS_MINED, 1L);
    }

    public static void incrementMobsKilled(ItemStack stack)
    {
        incrementLong(stack, MOBS_KILLED, 1L);
    }

    public static void incrementRangedHits(ItemStack stack)
    {
        incrementLong(stack, RANGED_HITS, 1L);
    }

    public static void incrementRangedKills(ItemStack stack)
    {
        incrementLong(stack, RANGED_KILLS, 1L);
    }

    public static void incrementArrowsFired(ItemStack stack)
    {
        incrementLong(stack, ARROWS_FIRED, 1L);
    }

    public static void incrementCriticalHits(ItemStack stack)
    {
        incrementLong(stack, CRITICAL_HITS, 1L);
    }

    public static void incrementBossKills(ItemStack stack)
    {
        incrementLong(stack, BOSS_KILLS, 1L);
    }

    public static void recordDamageDealt(ItemStack stack, double amount)
    {
        // Rejects zero, negative, NaN and infinite amounts so one bad event cannot make the stored
        // total negative or non-finite.
        if (!isValid(stack) || amount <= 0.0D || Double.isNaN(amount) || Double.isInfinite(amount))
        {
            return;
        }
        NBTTagCompound statistics = getStatistics(stack, true);
        // A negative stored total is treated as 0 before adding: stored 10.5 plus 4 gives 14.5.
        double total = Math.max(0.0D, statistics.func_74769_h(TOTAL_DAMAGE_DEALT)) + amount;
        statistics.func_74780_a(TOTAL_DAMAGE_DEALT, total);
        // The highest hit is compared against the stored value, which reads as 0 when absent, so
        // the first positive hit sets it; a later 3.0 after a 6.0 leaves it at 6.0.
        if (amount > statistics.func_74769_h(HIGHEST_HIT))
        {
            statistics.func_74780_a(HIGHEST_HIT, amount);
        }
        saveStatistics(stack, statistics);
    }

    public static void recordModifierActivation(ItemStack stack, String modifierId)
    {
        if (!isValid(stack) || modifierId == null || modifierId.isEmpty())
        {
            return;
        }
        NBTTagCompound statistics = getStatistics(stack, true);
        // Reuses the existing per-modifier compound or starts a new one when the key is absent or
        // holds another tag type.
        NBTTagCompound activations = statistics.func_150297_b(MODIFIER_ACTIVATIONS, 10)
                ? statistics.func_74775_l(MODIFIER_ACTIVATIONS)
                : new NBTTagCompound();
        activations.func_74772_a(modifierId, safeAdd(activations.func_74763_f(modifierId), 1L));
        statistics.func_74782_a(MODIFIER_ACTIVATIONS, activations);
        // Both the per-id counter and the total go up by one, so the total matches the sum of the
        // per-id counts until one saturates or is reset on its own.
        statistics.func_74772_a(TOTAL_MODIFIER_ACTIVATIONS, safeAdd(statistics.func_74763_f(TOTAL_MODIFIER_ACTIVATIONS), 1L));
        saveStatistics(stack, statistics);
    }

    public static void resetAll(ItemStack stack)
    {
        if (isValid(stack))
        {
            // Replacing the whole compound also drops WAS_DAMAGED, so a repair pending from
            // earlier damage is no longer counted.
            saveStatistics(stack, new NBTTagCompound());
        }
    }

    public static void resetBlocks(ItemStack stack)
    {
        removeKeys(stack, BLOCKS_MINED);
    }

    public static void resetKills(ItemStack stack)
    {
        removeKeys(stack, MOBS_KILLED, BOSS_KILLS);
    }

    public static void resetRanged(ItemStack stack)
    {
        removeKeys(stack, RANGED_HITS, RANGED_KILLS, ARROWS_FIRED);
    }

    public static void resetCriticals(ItemStack stack)
    {
        removeKeys(stack, CRITICAL_HITS);
    }

    public static void resetDamage(ItemStack stack)
    {
        removeKeys(stack, TOTAL_DAMAGE_DEALT, HIGHEST_HIT);
    }

    public static void resetModifierActivations(ItemStack stack)
    {
        removeKeys(stack, TOTAL_MODIFIER_ACTIVATIONS, MODIFIER_ACTIVATIONS);
    }

    public static void resetRepairs(ItemStack stack)
    {
        // The damage flag is removed together with the count, so a repair pending from before the
        // reset is not counted afterwards.
        removeKeys(stack, FULL_REPAIRS, WAS_DAMAGED);
    }

    public static void resetXp(ItemStack stack)
    {
        removeKeys(stack, TOTAL_XP_GAINED);
    }

    /**
     * Shared by the reset methods; fetching with create set means a reset on a tool with no data
     * still builds the empty nested compounds.
     */
    private static void removeKeys(ItemStack stack, String... keys)
    {
        if (!isValid(stack))
        {
            return;
        }
        NBTTagCompound statistics = getStatistics(stack, true);
        for (String key : keys)
        {
            statistics.func_82580_o(key);
        }
        saveStatistics(stack, statistics);
    }

    public static void addXpGained(ItemStack stack, double amount)
    {
        // Same guards as recordDamageDealt: non-positive, NaN and infinite amounts leave the total
        // unchanged.
        if (!isValid(stack) || amount <= 0.0D || Double.isNaN(amount) || Double.isInfinite(amount))
        {
            return;
        }
        NBTTagCompound statistics = getStatistics(stack, true);
        statistics.func_74780_a(TOTAL_XP_GAINED, Math.max(0.0D, statistics.func_74769_h(TOTAL_XP_GAINED)) + amount);
        saveStatistics(stack, statistics);
    }

    public static void markDamaged(ItemStack stack)
    {
        if (!isValid(stack))
        {
            return;
        }
        NBTTagCompound statistics = getStatistics(stack, true);
        statistics.func_74757_a(WAS_DAMAGED, true);
        saveStatistics(stack, statistics);
    }

    /**
     * Counts a repair only if the tool was flagged as damaged, then clears the flag so a tool that
     * stays at full durability is counted once.
     */
    public static void countFullRepairIfReady(ItemStack stack)
    {
        if (!isValid(stack))
        {
            return;
        }
        // Read without create first, so undamaged tools checked on every scan gain no new tags.
        NBTTagCompound statistics = getStatistics(stack, false);
        if (!statistics.func_74767_n(WAS_DAMAGED))
        {
            return;
        }

        statistics = getStatistics(stack, true);
        statistics.func_74757_a(WAS_DAMAGED, false);
        statistics.func_74772_a(FULL_REPAIRS, safeAdd(statistics.func_74763_f(FULL_REPAIRS), 1L));
        saveStatistics(stack, statistics);
    }

    private static void incrementLong(ItemStack stack, String key, long amount)
    {
        // The positivity check keeps safeAdd's overflow test valid, since it assumes a
        // non-negative amount.
        if (!isValid(stack) || amount <= 0L)
        {
            return;
        }
        NBTTagCompound statistics = getStatistics(stack, true);
        statistics.func_74772_a(key, safeAdd(statistics.func_74763_f(key), amount));
        saveStatistics(stack, statistics);
    }

    /**
     * Saturates instead of wrapping: current Long.MAX_VALUE - 1 plus 1 gives Long.MAX_VALUE, and
     * Long.MAX_VALUE plus 1 stays Long.MAX_VALUE; a negative stored value is raised to 0, so -5
     * plus 1 gives 0.
     */
    private static long safeAdd(long current, long amount)
    {
        if (current > Long.MAX_VALUE - amount)
        {
            return Long.MAX_VALUE;
        }
        return Math.max(0L, current + amount);
    }

    private static boolean isValid(ItemStack stack)
    {
        return TinkerToolUtil.isTinkerMasteryTool(stack);
    }

    /**
     * With create false, any missing level returns a detached empty compound and writes to it are
     * lost; with create true, the item tag, the ROOT compound and the STATISTICS compound are each
     * added when missing.
     */
    private static NBTTagCompound getStatistics(ItemStack stack, boolean create)
    {
        if (!isValid(stack))
        {
            return new NBTTagCompound();
        }
        if (!stack.func_77942_o())
        {
            if (!create)
            {
                return new NBTTagCompound();
            }
            stack.func_77982_d(new NBTTagCompound());
        }

        NBTTagCompound itemRoot = stack.func_77978_p();
        if (!itemRoot.func_150297_b(ROOT, 10))
        {
            if (!create)
            {
                return new NBTTagCompound();
            }
            itemRoot.func_74782_a(ROOT, new NBTTagCompound());
        }

        NBTTagCompound mastery = itemRoot.func_74775_l(ROOT);
        if (!mastery.func_150297_b(STATISTICS, 10))
        {
            if (!create)
            {
                return new NBTTagCompound();
            }
            mastery.func_74782_a(STATISTICS, new NBTTagCompound());
            // ROOT is written back after adding STATISTICS so the item tag is known to hold the
            // updated compound.
            itemRoot.func_74782_a(ROOT, mastery);
        }
        return mastery.func_74775_l(STATISTICS);
    }

    /**
     * Relies on the caller having fetched with create set on a valid stack, which guarantees the
     * item tag and the ROOT compound exist.
     */
    private static void saveStatistics(ItemStack stack, NBTTagCompound statistics)
    {
        NBTTagCompound itemRoot = stack.func_77978_p();
        NBTTagCompound mastery = itemRoot.func_74775_l(ROOT);
        mastery.func_74782_a(STATISTICS, statistics);
        itemRoot.func_74782_a(ROOT, mastery);
        stack.func_77982_d(itemRoot);
    }
}
