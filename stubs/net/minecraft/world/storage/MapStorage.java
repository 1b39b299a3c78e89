// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.MapStorage: a world's saved data by name (kept in memory).
package net.minecraft.world.storage;

import java.util.HashMap;
import java.util.Map;

public class MapStorage {
    private final Map<String, WorldSavedData> loadedData = new HashMap<String, WorldSavedData>();

    /** getOrLoadData: the stored data of that class, or null. */
    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> type, String name) {
        // Unlike Minecraft, which also reads data that is not yet loaded from the world's save
        // files, this stub looks only in memory.
        WorldSavedData data = loadedData.get(name);
        return type.isInstance(data) ? data : null;
    }

    /** setData */
    public void func_75745_a(String name, WorldSavedData data) {
        loadedData.put(name, data);
    }
}
