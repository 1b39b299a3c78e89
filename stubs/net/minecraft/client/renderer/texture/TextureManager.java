// Stand-in for Minecraft 1.12.2's net.minecraft.client.renderer.texture.TextureManager: remembers the last bound texture.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager {
    /** Stand-in: the texture bound last. */
    public ResourceLocation lastBound;

    /**
     * Only records it; vanilla binds it.
     */
    public void func_110577_a(ResourceLocation texture) {
        this.lastBound = texture;
    }
}
