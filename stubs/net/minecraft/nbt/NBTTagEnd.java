// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagEnd: the empty tag (id 0).
package net.minecraft.nbt;

public class NBTTagEnd extends NBTBase {
    @Override
    public byte func_74732_a() {
        return 0;
    }

    @Override
    public NBTBase copy() {
        return new NBTTagEnd();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagEnd;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "END";
    }
}
