// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldProvider: which dimension a world is.
package net.minecraft.world;

public class WorldProvider {
    public int dimension;

    /** Forge: getDimension */
    public int getDimension() {
        return dimension;
    }
}
