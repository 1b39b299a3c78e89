package ru.belmedex.tinkersmaster.leveling.armor.event;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

import ru.belmedex.tinkersmaster.leveling.armor.ArmorDebugLogger;

/**
 * Tiny event bus helper for armor progression listeners.
 *
 * <p>The class stays generic: domain-specific wrappers create and post their
 * own events, while listeners subscribe through the shared
 * {@link #register(Object)} entry point.</p>
 */
public final class ArmorEvents {
    /**
     * Static helper only; no instances are created.
     */
    private ArmorEvents() {
    }

    /**
     * Registers an object containing Forge {@link net.minecraftforge.fml.common.eventhandler.SubscribeEvent}
     * handlers with the Forge {@code MinecraftForge.EVENT_BUS}.
     *
     * @param listener listener instance with Forge subscriber methods
     */
    public static void register(Object listener) {
        // Null is rejected here, before the bus is touched.
        if (listener == null) {
            throw new IllegalArgumentException("Event listener must not be null");
        }
        MinecraftForge.EVENT_BUS.register(listener);
    }

    /**
     * Unregisters an object previously passed to {@link #register(Object)}.
     *
     * @param listener listener instance to unregister
     */
    public static void unregister(Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Event listener must not be null");
        }
        // Uses the same bus as register, so listeners passed to register are the ones this can
        // remove.
        MinecraftForge.EVENT_BUS.unregister(listener);
    }

    /**
     * Posts an already-created armor progression event.
     *
     * <p>{@link #postExperienceChanged(ItemStack, long, long, long, long)} and
     * {@link #postLevelChanged(ItemStack, long, long, long, long)} create and
     * post the event in one step.</p>
     *
     * @param event armor progression event
     * @return Forge bus post result; {@code true} means the event was cancelled
     */
    public static boolean post(ArmorProgressEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Armor progression event must not be null");
        }
        // Logging runs before the bus post, so the entry is written even if a listener cancels the
        // event or throws.
        ArmorDebugLogger.eventPosted(event);
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /**
     * Creates and posts an experience-change transition.
     *
     * @param armorStack armor stack whose XP changed
     * @param oldLevel level before the XP change
     * @param newLevel level after the XP change
     * @param oldExperience total XP before the XP change
     * @param newExperience total XP after the XP change
     * @return posted event instance
     */
    public static ArmorExperienceChangedEvent postExperienceChanged(ItemStack armorStack,
            long oldLevel, long newLevel, long oldExperience, long newExperience) {
        ArmorExperienceChangedEvent event = new ArmorExperienceChangedEvent(
            armorStack, oldLevel, newLevel, oldExperience, newExperience);
        // The post result is discarded. The caller gets the event itself, which listeners have
        // already seen.
        post(event);
        return event;
    }

    /**
     * Creates and posts a level transition.
     *
     * @param armorStack armor stack whose level changed
     * @param oldLevel level before the XP change
     * @param newLevel level after the XP change
     * @param oldExperience total XP before the XP change
     * @param newExperience total XP after the XP change
     * @return posted event instance
     */
    public static ArmorLevelChangedEvent postLevelChanged(ItemStack armorStack,
            long oldLevel, long newLevel, long oldExperience, long newExperience) {
        ArmorLevelChangedEvent event = new ArmorLevelChangedEvent(
            armorStack, oldLevel, newLevel, oldExperience, newExperience);
        // As above, the post result is discarded and the posted instance is returned.
        post(event);
        return event;
    }
}
