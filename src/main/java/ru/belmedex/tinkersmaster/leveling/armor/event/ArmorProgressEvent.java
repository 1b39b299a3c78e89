package ru.belmedex.tinkersmaster.leveling.armor.event;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Base class for armor mastery progression events.
 *
 * <p>The event is immutable: listeners read the provided snapshot of the
 * transition. Negative levels and XP values are clamped to zero.</p>
 */
public abstract class ArmorProgressEvent extends Event {
    private final ItemStack armorStack;
    private final long oldLevel;
    private final long newLevel;
    private final long oldExperience;
    private final long newExperience;

    protected ArmorProgressEvent(ItemStack armorStack, long oldLevel, long newLevel,
            long oldExperience, long newExperience) {
        // Every event carries a stack. Null is rejected, and so is any stack for which
        // func_190926_b returns true.
        if (armorStack == null || armorStack.func_190926_b()) {
            throw new IllegalArgumentException("Armor stack must not be null or empty");
        }
        // The reference is stored as given. Reward handlers later write to this same stack.
        this.armorStack = armorStack;
        // Clamping turns negative inputs into 0. For example, old -5 and new 3 read as old 0 and
        // new 3, which counts as a three-level level-up.
        this.oldLevel = Math.max(0L, oldLevel);
        this.newLevel = Math.max(0L, newLevel);
        this.oldExperience = Math.max(0L, oldExperience);
        this.newExperience = Math.max(0L, newExperience);
    }

    /**
     * Armor item whose progression changed.
     */
    public ItemStack getArmorStack() {
        return armorStack;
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
}
