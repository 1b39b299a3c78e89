/*
 * Writes armor-progress trace lines with a common prefix, each only when
 * TinkersMaster.armorProgressDebugLogging is set. Listener registration logs at info and every
 * other method at debug, so the latter appear only when the logger allows debug output. The event
 * and reward methods also skip a null event or result, and render the armor stack through
 * describe.
 */
package ru.belmedex.tinkersmaster.leveling.armor;

import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.leveling.armor.event.ArmorProgressEvent;
import ru.belmedex.tinkersmaster.leveling.armor.reward.ArmorRewardEngine;

public final class ArmorDebugLogger {
    private static final String PREFIX = "[TM Armor] ";

    private ArmorDebugLogger() {
    }

    public static boolean isEnabled() {
        return TinkersMaster.armorProgressDebugLogging;
    }

    public static void listenerRegistered(String listenerName) {
        if (!isEnabled()) {
            return;
        }

        TinkersMaster.LOGGER.info(PREFIX + "Registered internal listener: {}", listenerName);
    }

    public static void listenerRegistrationSkipped(String listenerName) {
        if (!isEnabled()) {
            return;
        }

        TinkersMaster.LOGGER.debug(PREFIX + "Skipped duplicate listener registration: {}", listenerName);
    }

    public static void eventPosted(ArmorProgressEvent event) {
        // The flag check runs before the log arguments are built, so describe and the event
        // getters are not evaluated when tracing is off.
        if (!isEnabled() || event == null) {
            return;
        }

        TinkersMaster.LOGGER.debug(
                PREFIX + "Posted {} for {}: level {} -> {}, experience {} -> {}",
                event.getClass().getSimpleName(),
                describe(event.getArmorStack()),
                event.getOldLevel(),
                event.getNewLevel(),
                event.getOldExperience(),
                event.getNewExperience()
        );
    }

    public static void experienceProcessed(ArmorProgressEvent event) {
        if (!isEnabled() || event == null) {
            return;
        }

        TinkersMaster.LOGGER.debug(
                PREFIX + "Processed experience change for {}: {} -> {} (level {} -> {})",
                describe(event.getArmorStack()),
                event.getOldExperience(),
                event.getNewExperience(),
                event.getOldLevel(),
                event.getNewLevel()
        );
    }

    public static void levelUpProcessed(ArmorProgressEvent event) {
        if (!isEnabled() || event == null) {
            return;
        }

        TinkersMaster.LOGGER.debug(
                PREFIX + "Processed level-up for {}: {} -> {}",
                describe(event.getArmorStack()),
                event.getOldLevel(),
                event.getNewLevel()
        );
    }

    public static void rewardEngineProcessed(ArmorProgressEvent event, ArmorRewardEngine.ProcessingResult result) {
        // A null result is skipped too, since both of its getters feed the message.
        if (!isEnabled() || event == null || result == null) {
            return;
        }

        TinkersMaster.LOGGER.debug(
                PREFIX + "Reward engine prepared {} reached level(s) for {}; granted rewards: {}",
                result.getProcessedLevels(),
                describe(event.getArmorStack()),
                result.getGrantedRewards()
        );
    }

    /**
     * Gives "<empty>" for a null stack or one for which func_190926_b() is true. Otherwise it
     * gives the item's registry name, or the item class's simple name when there is none, followed
     * by " x" and the value of func_190916_E().
     */
    private static String describe(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            return "<empty>";
        }

        ResourceLocation registryName = stack.func_77973_b().getRegistryName();
        String itemName = registryName == null ? stack.func_77973_b().getClass().getSimpleName() : registryName.toString();
        return itemName + " x" + stack.func_190916_E();
    }
}
