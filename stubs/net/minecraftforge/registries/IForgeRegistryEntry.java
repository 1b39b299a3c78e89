// Stand-in for Forge 1.12.2's net.minecraftforge.registries.IForgeRegistryEntry: an entry's registry name.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {

    V setRegistryName(ResourceLocation name);

    /** Null until a name is set. */
    ResourceLocation getRegistryName();

    /** Base of Item, Block, SoundEvent: keeps the name. */
    abstract class Impl<T extends IForgeRegistryEntry<T>> implements IForgeRegistryEntry<T> {
        private ResourceLocation registryName;

        @SuppressWarnings("unchecked")
        @Override
        public T setRegistryName(ResourceLocation name) {
            // Setting a name twice just overwrites it here; Forge throws IllegalStateException
            // when a name is already set.
            this.registryName = name;
            return (T) this;
        }

        /** "ns:path"; without a namespace it is "minecraft". */
        public T setRegistryName(String name) {
            return setRegistryName(new ResourceLocation(name));
        }

        @Override
        public ResourceLocation getRegistryName() {
            return registryName;
        }
    }
}
