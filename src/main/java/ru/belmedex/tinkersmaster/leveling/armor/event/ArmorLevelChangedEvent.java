/*
 * Level-change event adding a signed delta and direction checks over the base class's clamped
 * levels; rewards run only when isLevelUp holds.
 */
package ru.belmedex.tinkersmaster.leveling.armor.event;

import net.minecraft.item.ItemStack;

/**
 * Event describing a change of armor mastery level.
 */
public class ArmorLevelChangedEvent extends ArmorProgressEvent {
    public ArmorLevelChangedEvent(ItemStack armorStack, long oldLevel, long newLevel,
            long oldExperience, long newExperience) {
        super(armorStack, oldLevel, newLevel, oldExperience, newExperience);
    }

    /**
     * Returns signed level delta.
     */
    public long getLevelDifference() {
        return getNewLevel() - getOldLevel();
    }

    /**
     * Clamping means a raw drop from -3 to -1 reads as 0 to 0, which is neither up nor down.
     */
    public boolean isLevelUp() {
        return getNewLevel() > getOldLevel();
    }

    public boolean isLevelDown() {
        return getNewLevel() < getOldLevel();
    }
}
