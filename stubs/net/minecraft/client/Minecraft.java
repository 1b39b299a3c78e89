// Stand-in for Minecraft 1.12.2's net.minecraft.client.Minecraft: the one client, its screen, player, font and display size.
package net.minecraft.client;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public GuiScreen field_71462_r;
    public EntityPlayerSP field_71439_g;
    public FontRenderer field_71466_p = new FontRenderer();
    public int field_71443_c = 854;
    public int field_71440_d = 480;

    private final TextureManager textureManager = new TextureManager();
    private final RenderItem renderItem = new RenderItem();

    private Minecraft() {
    }

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    /**
     * Closes the old screen, then sets and initialises the new one at the scaled size (auto GUI
     * scale: the largest factor keeping at least 320x240).
     */
    public void func_147108_a(GuiScreen screen) {
        GuiScreen old = this.field_71462_r;
        if (old != null && old != screen) {
            old.func_146281_b();
        }
        this.field_71462_r = screen;
        // A null screen stays null here, whereas Minecraft swaps in the main menu when there is no
        // world, and no GuiOpenEvent is posted as Forge does.
        if (screen != null) {
            int scale = 1;
            while (this.field_71443_c / (scale + 1) >= 320 && this.field_71440_d / (scale + 1) >= 240) {
                scale++;
            }
            screen.func_146280_a(this, this.field_71443_c / scale, this.field_71440_d / scale);
        }
    }

    public TextureManager func_110434_K() {
        return this.textureManager;
    }

    public RenderItem func_175599_af() {
        return this.renderItem;
    }
}
