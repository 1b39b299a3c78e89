// Stand-in for Minecraft 1.12.2's block state implementation: a block, its metadata and property values (value equality).
package net.minecraft.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class StateImplementation implements IBlockState {
    private final Block block;
    private final int meta;
    private final Map<IProperty<?>, Comparable<?>> properties;

    public StateImplementation(Block block, int meta, Map<IProperty<?>, Comparable<?>> properties) {
        this.block = block;
        this.meta = meta;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<IProperty<?>, Comparable<?>>(properties));
    }

    /** The state with a property added (or changed). */
    public StateImplementation with(IProperty<?> property, Comparable<?> value) {
        Map<IProperty<?>, Comparable<?>> changed = new LinkedHashMap<IProperty<?>, Comparable<?>>(properties);
        changed.put(property, value);
        return new StateImplementation(block, meta, changed);
    }

    public int getMeta() {
        return meta;
    }

    @Override
    public Block func_177230_c() {
        return block;
    }

    @Override
    public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
        if (!properties.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        }
        @SuppressWarnings("unchecked")
        T value = (T) properties.get(property);
        return value;
    }

    @Override
    public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
        // Checks only that the property exists; Minecraft's state also throws for a value the
        // property does not allow.
        if (!properties.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        }
        return with(property, value);
    }

    @Override
    public Material func_185904_a() {
        return block.material;
    }

    @Override
    public float func_185887_b(World world, BlockPos pos) {
        return block.hardness;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StateImplementation)) {
            return false;
        }
        StateImplementation s = (StateImplementation) o;
        // Compares by value, unlike Minecraft, where each state is one shared object compared by
        // identity.
        return block == s.block && meta == s.meta && properties.equals(s.properties);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + meta * 17 + properties.hashCode();
    }

    @Override
    public String toString() {
        return block + (properties.isEmpty() ? "" : properties.toString()) + (meta != 0 ? "#" + meta : "");
    }
}
