// Stand-in for Minecraft 1.12.2's net.minecraft.util.registry.RegistryNamespacedDefaultedByKey: a registry answering unknown names with its default entry.
package net.minecraft.util.registry;

public class RegistryNamespacedDefaultedByKey<K, V> extends RegistryNamespaced<K, V> {
    private final K defaultKey;

    public RegistryNamespacedDefaultedByKey(K defaultKey) {
        this.defaultKey = defaultKey;
    }

    @Override
    public V func_82594_a(K key) {
        V value = super.func_82594_a(key);
        return value == null ? super.func_82594_a(defaultKey) : value;
    }
}
