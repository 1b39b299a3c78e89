// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.Gui: drawing helpers that draw nothing.
package net.minecraft.client.gui;

/**
 * Both helpers are empty here; Minecraft's fill a rectangle and draw a textured one.
 */
public class Gui {
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
    }

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
    }
}
