// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.config.GuiUtils: hovering-text drawing, recorded instead of rendered.
package net.minecraftforge.fml.client.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

public final class GuiUtils {
    /** Stand-in: every line drawn as hovering text, in call order. */
    public static final List<String> DRAWN_LINES = new ArrayList<>();

    private GuiUtils() {
    }

    public static void drawHoveringText(List<String> textLines, int mouseX, int mouseY, int screenWidth,
            int screenHeight, int maxTextWidth, FontRenderer font) {
        DRAWN_LINES.addAll(textLines);
    }
}
