// Stand-in for Minecraft 1.12.2's net.minecraft.init.Bootstrap: fills the block and item registries once.
package net.minecraft.init;

public class Bootstrap {
    private static boolean registered;

    /** Loads Blocks then Items (each registers its entries while loading). */
    public static synchronized void register() {
        if (!registered) {
            registered = true;
            // Only triggers class loading, unlike Minecraft's bootstrap.
            Object air = Blocks.AIR;
            air = Items.AIR;
        }
    }
}
