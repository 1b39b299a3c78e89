package ru.belmedex.tinkersmaster.leveling.armor;

import ru.belmedex.tinkersmaster.TinkersMaster;

/**
 * Classic-mode per-armor XP formula / Формула XP под классический режим.
 *
 * <pre>
 * xpToNext(level) = ceil(classicBaseXp * (classicXpMultiplier ^ level))
 * </pre>
 *
 * <p>{@code level} is the current 0-based armor level; the result is the XP
 * required to advance from that level to {@code level + 1}. Return value is
 * always clamped to at least 1.
 *
 * <p>{@code level} — текущий 0-based уровень брони; результат — сколько XP
 * нужно набрать, чтобы подняться до {@code level + 1}. Минимум всегда 1.
 */
public final class ArmorLevelFormula {

    /**
     * Saturation point for the XP-requirement curve.
     */
    public static final long MAX_XP_REQUIREMENT = Long.MAX_VALUE / 4L;

    private ArmorLevelFormula() {
    }

    /**
     * Calculates the XP required to advance from {@code level} to
     * {@code level + 1}.
     *
     * @param level current 0-based armor level, clamped to 0 when negative
     * @return XP required for the next level, at least 1
     */
    public static long getXpToNext(long level) {
        // Negative levels are priced like level 0.
        final long safeLevel = Math.max(0L, level);
        // Base below 1 is raised to 1 and multiplier below 1 to 1.0, so the requirement never
        // falls as the level rises.
        final double base = Math.max(1, TinkersMaster.classicBaseXp);
        final double multiplier = Math.max(1.0D, TinkersMaster.classicXpMultiplier);

        // Example: base 100, multiplier 1.5, level 2 gives 100 * 2.25 = 225.
        final double raw = base * Math.pow(multiplier, safeLevel);
        if (Double.isNaN(raw) || raw < 1.0D) {
            return 1L;
        }
        // High levels push the double to infinity; that and anything above the cap saturate to
        // MAX_XP_REQUIREMENT instead of wrapping when cast to long.
        if (Double.isInfinite(raw) || raw > MAX_XP_REQUIREMENT) {
            return MAX_XP_REQUIREMENT;
        }
        return Math.max(1L, (long) Math.ceil(raw));
    }

    /**
     * Convenience helper: remaining XP to the next level given current
     * {@code level} and {@code experience}. Clamped to 0 when already enough.
     */
    public static long getRemainingXp(long level, long experience) {
        final long required = getXpToNext(level);
        final long safeExperience = Math.max(0L, experience);
        return safeExperience >= required ? 0L : required - safeExperience;
    }

    /**
     * Returns {@code true} if {@code experience} is enough to reach the
     * next level from {@code level}.
     */
    public static boolean canLevelUp(long level, long experience) {
        // Experience is not clamped here; a negative value never meets a requirement of at least
        // 1.
        return experience >= getXpToNext(level);
    }
}
