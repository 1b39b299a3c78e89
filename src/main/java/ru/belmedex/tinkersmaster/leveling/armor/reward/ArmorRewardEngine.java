package ru.belmedex.tinkersmaster.leveling.armor.reward;

import java.util.List;

import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorLevelChangedEvent;

/**
 * Engine that converts armor level-up events into repeatable reward handler calls.
 *
 * <p>Every level from {@code oldLevel + 1} to {@code newLevel} is processed
 * separately.</p>
 */
public final class ArmorRewardEngine {
    private ArmorRewardEngine() {
    }

    /**
     * Processes registered reward handlers for every intermediate level.
     *
     * @param event armor level-up event from the listener or event API
     * @return processing summary
     */
    public static ProcessingResult process(ArmorLevelChangedEvent event) {
        return processRegistered(event);
    }

    /**
     * The registry snapshot is taken once per event, before the loop. Handlers added or cleared
     * while this runs do not affect this pass.
     */
    private static ProcessingResult processRegistered(ArmorLevelChangedEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Level event must not be null");
        }
        if (!event.isLevelUp()) {
            // Level-downs and unchanged levels return zero counts. The context factory, by
            // contrast, throws for them.
            return ProcessingResult.empty(event.getOldLevel(), event.getNewLevel());
        }

        long processedLevels = 0L;
        long grantedRewards = 0L;
        // Starts at oldLevel and increments before use, so contexts run from oldLevel + 1 to
        // newLevel. For 2 to 5 that is 3, 4, 5.
        long reachedLevel = event.getOldLevel();

        List<ArmorRewardRegistry.RegisteredReward> rewards = ArmorRewardRegistry.snapshot();
        // Runs newLevel - oldLevel times with no cap, so a large jump calls every handler once per
        // level.
        while (reachedLevel < event.getNewLevel()) {
            reachedLevel++;
            ArmorRewardContext context = ArmorRewardContext.from(event, reachedLevel);
            // Within one level, handlers run in registration order. All of them finish level N
            // before any sees N + 1.
            for (ArmorRewardRegistry.RegisteredReward reward : rewards) {
                // Negative returns count as zero, so one handler cannot lower the total from the
                // others.
                int granted = Math.max(0, reward.getHandler().process(context));
                // Stops at Long.MAX_VALUE instead of wrapping.
                grantedRewards = saturatingAdd(grantedRewards, granted);
            }
            processedLevels++;
        }

        return new ProcessingResult(
            event.getOldLevel(),
            event.getNewLevel(),
            processedLevels,
            grantedRewards);
    }

    /**
     * Processes a handler for every intermediate level in order.
     *
     * @param event armor level-up event from the listener or event API
     * @param handler reward callback
     * @return processing summary
     */
    public static ProcessingResult process(ArmorLevelChangedEvent event, ArmorRewardHandler handler) {
        if (event == null) {
            throw new IllegalArgumentException("Level event must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Reward handler must not be null");
        }
        // Same loop as the registry path, but with one caller-supplied handler.
        if (!event.isLevelUp()) {
            return ProcessingResult.empty(event.getOldLevel(), event.getNewLevel());
        }

        long processedLevels = 0L;
        long grantedRewards = 0L;
        long reachedLevel = event.getOldLevel();
        while (reachedLevel < event.getNewLevel()) {
            reachedLevel++;
            ArmorRewardContext context = ArmorRewardContext.from(event, reachedLevel);
            int granted = Math.max(0, handler.process(context));
            grantedRewards = saturatingAdd(grantedRewards, granted);
            processedLevels++;
        }

        return new ProcessingResult(
            event.getOldLevel(),
            event.getNewLevel(),
            processedLevels,
            grantedRewards);
    }

    /**
     * Returns whether the event contains level boundaries to process.
     */
    public static boolean hasReachedLevels(ArmorLevelChangedEvent event) {
        // True exactly when process would visit at least one level.
        return event != null && event.isLevelUp();
    }

    private static long saturatingAdd(long left, long right) {
        // Only the upward case needs a guard because callers clamp right to zero or more. For
        // example, MAX - 1 plus 5 gives MAX.
        if (right > 0 && left > Long.MAX_VALUE - right) {
            return Long.MAX_VALUE;
        }
        return left + right;
    }

    /**
     * Summary of an incremental reward-processing pass.
     */
    public static final class ProcessingResult {
        private final long oldLevel;
        private final long newLevel;
        private final long processedLevels;
        private final long grantedRewards;

        private ProcessingResult(long oldLevel, long newLevel, long processedLevels,
                long grantedRewards) {
            this.oldLevel = Math.max(0L, oldLevel);
            this.newLevel = Math.max(0L, newLevel);
            this.processedLevels = Math.max(0L, processedLevels);
            this.grantedRewards = Math.max(0L, grantedRewards);
        }

        private static ProcessingResult empty(long oldLevel, long newLevel) {
            return new ProcessingResult(oldLevel, newLevel, 0L, 0L);
        }

        public long getOldLevel() {
            return oldLevel;
        }

        public long getNewLevel() {
            return newLevel;
        }

        /**
         * Number of intermediate levels passed to the handlers.
         */
        public long getProcessedLevels() {
            return processedLevels;
        }

        /**
         * Sum of positive counts returned by reward handlers.
         */
        public long getGrantedRewards() {
            return grantedRewards;
        }

        public boolean hasProcessedLevels() {
            return processedLevels > 0L;
        }

        public boolean hasGrantedRewards() {
            return grantedRewards > 0L;
        }
    }
}
