// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagInt: a int tag (id 3).
package net.minecraft.nbt;

public class NBTTagInt extends NBTPrimitive {
    private final int data;

    public NBTTagInt(int data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 3;
    }

    @Override
    public Number getNumber() {
        return data;
    }

    @Override
    public NBTBase copy() {
        return new NBTTagInt(data);
    }

    @Override
    public String toString() {
        return data + "";
    }
}
