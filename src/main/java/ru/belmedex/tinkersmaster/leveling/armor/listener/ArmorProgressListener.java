package ru.belmedex.tinkersmaster.leveling.armor.listener;

import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.leveling.armor.ArmorDebugLogger;
import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorEvents;
import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorExperienceChangedEvent;
import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorLevelChangedEvent;
import ru.belmedex.tinkersmaster.leveling.armor.reward.ArmorRewardEngine;

/**
 * Listener for armor mastery progression.
 *
 * <p>This listener is registered through {@link ArmorEvents}, logs progression
 * changes and runs the reward engine on level-ups.</p>
 */
public final class ArmorProgressListener {
    /**
     * Single instance, so register below can never add a second subscriber.
     */
    private static final ArmorProgressListener INSTANCE = new ArmorProgressListener();
    private static boolean registered;

    private ArmorProgressListener() {
    }

    /**
     * Installs the singleton listener once. Repeated calls are safe.
     */
    public static synchronized void register() {
        // Repeated calls only log the skip and return.
        if (registered) {
            ArmorDebugLogger.listenerRegistrationSkipped(ArmorProgressListener.class.getSimpleName());
            return;
        }
        ArmorEvents.register(INSTANCE);
        // Set only after ArmorEvents.register returns. If that call throws, the flag stays false
        // and a later call tries again.
        registered = true;
        ArmorDebugLogger.listenerRegistered(ArmorProgressListener.class.getSimpleName());
    }

    /**
     * Receives low-level progression changes.
     */
    @SubscribeEvent
    public void onExperienceChanged(ArmorExperienceChangedEvent event) {
        processExperienceChange(event);
    }

    /**
     * Receives level transitions and processes rewards for level-ups.
     */
    @SubscribeEvent
    public void onLevelChanged(ArmorLevelChangedEvent event) {
        // Level-downs and unchanged levels are ignored, and no rewards are taken back.
        if (event.isLevelUp()) {
            processLevelUp(event);
        }
    }

    private void processExperienceChange(ArmorExperienceChangedEvent event) {
        ArmorDebugLogger.experienceProcessed(event);
    }

    private void processLevelUp(ArmorLevelChangedEvent event) {
        ArmorDebugLogger.levelUpProcessed(event);
        // Uses the registry-backed overload, so only rewards registered by the time this event
        // arrives are applied.
        ArmorRewardEngine.ProcessingResult result = ArmorRewardEngine.process(event);
        ArmorDebugLogger.rewardEngineProcessed(event, result);
    }
}
