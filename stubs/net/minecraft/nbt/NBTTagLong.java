// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagLong: a long tag (id 4).
package net.minecraft.nbt;

/**
 * Unlike Minecraft's, two tags holding one value are not equal here.
 */
public class NBTTagLong extends NBTPrimitive {
    private final long data;

    public NBTTagLong(long data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 4;
    }

    @Override
    public Number getNumber() {
        return data;
    }

    @Override
    public NBTBase copy() {
        return new NBTTagLong(data);
    }

    @Override
    public String toString() {
        return data + "L";
    }
}
