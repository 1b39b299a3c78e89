// Stand-in for Forge 1.12.2's net.minecraftforge.registries.IForgeRegistry: entries keyed by registry name.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistry<V extends IForgeRegistryEntry<V>> {

    void register(V value);

    @SuppressWarnings("unchecked")
    void registerAll(V... values);

    /** Null when no entry has that name. */
    V getValue(ResourceLocation key);

    Collection<V> getValuesCollection();
}
