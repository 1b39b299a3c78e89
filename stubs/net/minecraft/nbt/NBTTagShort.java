// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagShort: a short tag (id 2).
package net.minecraft.nbt;

/**
 * Unlike Minecraft's, two tags holding one value are not equal here.
 */
public class NBTTagShort extends NBTPrimitive {
    private final short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 2;
    }

    @Override
    public Number getNumber() {
        return data;
    }

    @Override
    public NBTBase copy() {
        return new NBTTagShort(data);
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
