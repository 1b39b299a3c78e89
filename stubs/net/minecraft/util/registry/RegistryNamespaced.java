// Stand-in for Minecraft 1.12.2's net.minecraft.util.registry.RegistryNamespaced: objects by name and names by object.
package net.minecraft.util.registry;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.init.Bootstrap;

public class RegistryNamespaced<K, V> implements Iterable<V> {
    private final Map<K, V> byName = new LinkedHashMap<K, V>();
    private final Map<V, K> byObject = new IdentityHashMap<V, K>();

    /** Stand-in: adds value under key. */
    public void register(K key, V value) {
        V old = byName.put(key, value);
        if (old != null) {
            byObject.remove(old);
        }
        byObject.put(value, key);
    }

    /** getObject (null when absent) */
    public V func_82594_a(K key) {
        // Runs Bootstrap.register before each lookup, which Minecraft's registry lookups do not
        // do.
        Bootstrap.register();
        return byName.get(key);
    }

    /** getNameForObject (null when absent) */
    public K func_177774_c(V value) {
        Bootstrap.register();
        return byObject.get(value);
    }

    @Override
    public Iterator<V> iterator() {
        Bootstrap.register();
        return byName.values().iterator();
    }
}
