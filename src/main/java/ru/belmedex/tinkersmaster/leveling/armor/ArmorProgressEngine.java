package ru.belmedex.tinkersmaster.leveling.armor;

/**
 * Pure calculation layer for armor progress.
 *
 * <p>Principles:
 *
 * <ul>
 *   <li>Never mutates gear, modifiers, or capacities.</li>
 *   <li>Deducts spent XP on level-up (classic model).</li>
 * </ul>
 */
public final class ArmorProgressEngine {

    private ArmorProgressEngine() {
    }

    /**
     * Normalizes raw experience into level progress, gaining at most 100 levels per call.
     */
    public static ProgressResult normalize(long level, long experience) {
        long currentLevel = Math.max(0L, level);
        long xp = Math.max(0L, experience);
        long gained;

        // Example: base 100, multiplier 2, level 0 with 350 XP pays 100 then 200 and stops at
        // level 2 with 50 left, gained 2. After 100 levels any remainder stays as experience even
        // if it covers more; a later call continues.
        for (gained = 0L; gained < 100L; gained++) {
            long required = ArmorLevelFormula.getXpToNext(currentLevel);
            if (xp < required) {
                break;
            }

            // Cannot go negative, because xp was just checked to be at least required.
            xp -= required;
            currentLevel++;
        }

        return new ProgressResult(currentLevel, xp, gained);
    }

    public static final class ProgressResult {
        public final long level;
        public final long experience;
        public final long gainedLevels;

        public ProgressResult(long level, long experience, long gainedLevels) {
            this.level = level;
            this.experience = experience;
            this.gainedLevels = gainedLevels;
        }
    }
}
