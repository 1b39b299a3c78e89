// Stand-in for Minecraft 1.12.2's net.minecraft.world.storage.WorldSavedData: named data saved with a world.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
    public final String mapName;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.mapName = name;
    }

    /** readFromNBT */
    public abstract void func_76184_a(NBTTagCompound nbt);

    /** writeToNBT */
    public abstract NBTTagCompound func_189551_b(NBTTagCompound compound);

    /** markDirty */
    public void func_76185_a() {
        this.dirty = true;
    }
}
