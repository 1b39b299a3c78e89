// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.RenderItem: item icons, drawn as nothing.
package net.minecraft.client.renderer;

import net.minecraft.item.ItemStack;

public class RenderItem {
    /**
     * Draws nothing, unlike vanilla.
     */
    public void func_180450_b(ItemStack stack, int x, int y) {
    }
}
