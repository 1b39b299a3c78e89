// Stand-in for Forge 1.12.2's net.minecraftforge.registries.IForgeRegistry: entries keyed by registry name.
package net.minecraftforge.registries;

import java.util.Collection;

public interface IForgeRegistry<V extends IForgeRegistryEntry<V>> {

    void register(V value);

    @SuppressWarnings("unchecked")
    void registerAll(V... values);

    Collection<V> getValuesCollection();
}
