package ru.belmedex.tinkersmaster.leveling.armor.event;

import net.minecraft.item.ItemStack;

/**
 * Event describing a change of armor mastery XP.
 */
public class ArmorExperienceChangedEvent extends ArmorProgressEvent {
    public ArmorExperienceChangedEvent(ItemStack armorStack, long oldLevel, long newLevel,
            long oldExperience, long newExperience) {
        super(armorStack, oldLevel, newLevel, oldExperience, newExperience);
    }

    /**
     * Returns signed experience delta. Positive values are gains, negative values
     * are losses, and zero means the XP total did not change.
     */
    public long getExperienceDifference() {
        // Both operands were clamped to zero or more, so this cannot overflow. For example, 120 to
        // 95 gives -25.
        return getNewExperience() - getOldExperience();
    }
}
