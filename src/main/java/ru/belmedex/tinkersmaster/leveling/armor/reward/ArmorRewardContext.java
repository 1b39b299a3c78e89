/*
 * Per-level snapshot that ArmorRewardEngine builds through from() for each level between an
 * event's old and new levels, carrying the event's item and boundaries so each handler call sees
 * one reached level plus the whole transition. The factory checks that the event is a level-up and
 * that the reached level lies in (oldLevel, newLevel], and the constructor is private, so
 * getTransitionIndex always falls between 0 and getGainedLevels() - 1.
 */
package ru.belmedex.tinkersmaster.leveling.armor.reward;

import net.minecraft.item.ItemStack;

import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorLevelChangedEvent;

/**
 * Immutable per-level context passed to armor reward handlers.
 *
 * <p>Each processed level receives its own context with the exact level
 * transition boundaries.</p>
 */
public final class ArmorRewardContext {
    private final ItemStack armorStack;
    private final long reachedLevel;
    private final long oldLevel;
    private final long newLevel;
    private final long oldExperience;
    private final long newExperience;

    private ArmorRewardContext(ItemStack armorStack, long reachedLevel, long oldLevel,
            long newLevel, long oldExperience, long newExperience) {
        this.armorStack = armorStack;
        this.reachedLevel = reachedLevel;
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
        this.oldExperience = oldExperience;
        this.newExperience = newExperience;
    }

    /**
     * Rejects reached levels outside the transition; for old 2 and new 5 only 3, 4 and 5 pass,
     * since level 2 was already held.
     */
    public static ArmorRewardContext from(ArmorLevelChangedEvent event, long reachedLevel) {
        if (event == null) {
            throw new IllegalArgumentException("Level event must not be null");
        }
        if (!event.isLevelUp()) {
            throw new IllegalArgumentException("Armor rewards require a level-up event");
        }
        if (reachedLevel <= event.getOldLevel() || reachedLevel > event.getNewLevel()) {
            throw new IllegalArgumentException("Reached level must be inside the event transition");
        }
        return new ArmorRewardContext(
            event.getArmorStack(),
            reachedLevel,
            event.getOldLevel(),
            event.getNewLevel(),
            event.getOldExperience(),
            event.getNewExperience());
    }

    /**
     * Armor item that reached the current level.
     */
    public ItemStack getArmorStack() {
        return armorStack;
    }

    /**
     * Current level inside the incremental level-up transition.
     */
    public long getReachedLevel() {
        return reachedLevel;
    }

    public long getOldLevel() {
        return oldLevel;
    }

    public long getNewLevel() {
        return newLevel;
    }

    public long getOldExperience() {
        return oldExperience;
    }

    public long getNewExperience() {
        return newExperience;
    }

    /**
     * Difference of the event's clamped levels, always positive because from() requires a
     * level-up.
     */
    public long getGainedLevels() {
        return newLevel - oldLevel;
    }

    /**
     * Zero-based index of this level inside the event.
     */
    public long getTransitionIndex() {
        // For old 2 and reached 3 the index is 0; reached 5 gives 2, one less than the 3 gained
        // levels.
        return reachedLevel - oldLevel - 1L;
    }
}
