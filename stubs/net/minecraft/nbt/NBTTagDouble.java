// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagDouble: a double tag (id 6).
package net.minecraft.nbt;

public class NBTTagDouble extends NBTPrimitive {
    private final double data;

    public NBTTagDouble(double data) {
        this.data = data;
    }

    @Override
    public byte func_74732_a() {
        return 6;
    }

    @Override
    public Number getNumber() {
        // Readers truncate this toward zero; Minecraft floors it.
        return data;
    }

    @Override
    public NBTBase copy() {
        return new NBTTagDouble(data);
    }

    @Override
    public String toString() {
        return data + "d";
    }
}
