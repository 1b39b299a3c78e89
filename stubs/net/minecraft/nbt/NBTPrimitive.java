// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTPrimitive: the numeric tags (ids 1-6).
package net.minecraft.nbt;

public abstract class NBTPrimitive extends NBTBase {
    /** Stand-in: the value as a Number. */
    public abstract Number getNumber();

    /** getLong */
    public long func_150291_c() {
        return getNumber().longValue();
    }

    @Override
    public boolean equals(Object o) {
        // Unlike Minecraft's ==, NaN equals NaN; -0.0 differs.
        return o != null && o.getClass() == getClass() && getNumber().equals(((NBTPrimitive) o).getNumber());
    }

    @Override
    public int hashCode() {
        return getNumber().hashCode() * 31 + func_74732_a();
    }
}
