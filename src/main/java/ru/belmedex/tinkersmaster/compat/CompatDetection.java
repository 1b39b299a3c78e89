/*
 * Checks once, through Forge's Loader, whether the mod with id CONSTRUCTS_ARMORY_MODID is loaded,
 * caches the answer in static fields and logs it; isConstructsArmoryLoaded runs the check lazily
 * if no caller ran it first.
 */
package ru.belmedex.tinkersmaster.compat;

import net.minecraftforge.fml.common.Loader;

import ru.belmedex.tinkersmaster.TinkersMaster;

public final class CompatDetection {
    public static final String CONSTRUCTS_ARMORY_MODID = "conarm";

    /**
     * Guards the cache so repeat calls skip the Loader query and the log line; both fields are
     * written only by detectInstalledMods.
     */
    private static boolean detectionComplete;
    private static boolean constructsArmoryLoaded;

    private CompatDetection() {
    }

    public static void detectInstalledMods() {
        if (detectionComplete) {
            return;
        }

        constructsArmoryLoaded = Loader.isModLoaded(CONSTRUCTS_ARMORY_MODID);
        detectionComplete = true;

        if (constructsArmoryLoaded) {
            TinkersMaster.LOGGER.info(
                    "Construct's Armory detected. Compatibility foundation is available.");
        } else {
            TinkersMaster.LOGGER.info(
                    "Construct's Armory not found. Armor compatibility remains disabled.");
        }
    }

    public static boolean isConstructsArmoryLoaded() {
        if (!detectionComplete) {
            detectInstalledMods();
        }

        return constructsArmoryLoaded;
    }
}
