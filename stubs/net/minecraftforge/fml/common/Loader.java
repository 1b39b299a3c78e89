// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.Loader: which mods are loaded.
package net.minecraftforge.fml.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Loader {
    private static volatile Set<String> loadedMods = Collections.emptySet();

    private Loader() {
    }

    /** Stand-in: sets the ids of the loaded mods. */
    public static void setLoadedMods(String... modIds) {
        loadedMods = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(modIds)));
    }

    public static boolean isModLoaded(String modId) {
        return loadedMods.contains(modId);
    }
}
