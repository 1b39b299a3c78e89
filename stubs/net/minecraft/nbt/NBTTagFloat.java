// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagFloat: a float tag (id 5).
package net.minecraft.nbt;

public class NBTTagFloat extends NBTPrimitive {
    private final float data;

    public NBTTagFloat(float data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 5;
    }

    @Override
    public Number getNumber() {
        // Readers truncate this toward zero; Minecraft floors it.
        return data;
    }

    @Override
    public NBTBase copy() {
        return new NBTTagFloat(data);
    }

    @Override
    public String toString() {
        return data + "f";
    }
}
