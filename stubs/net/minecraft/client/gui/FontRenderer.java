// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.FontRenderer: records drawn strings; every character is 6 px wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    private static final int CHAR_WIDTH = 6;

    /** Stand-in: every string drawn, in order. */
    public final List<String> drawn = new ArrayList<String>();

    /** Returns the x where the text ends. */
    public int func_78276_b(String text, int x, int y, int color) {
        this.drawn.add(text);
        return x + func_78256_a(text);
    }

    /** Width in pixels; a § code and the character after it take no room. */
    public int func_78256_a(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        // Every character counts 6 pixels here, unlike Minecraft, which reads each glyph's width
        // and widens bold text.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) {
                i++;
            } else {
                width += CHAR_WIDTH;
            }
        }
        return width;
    }

    /** Longest prefix that fits in the width. */
    public String func_78269_a(String text, int width) {
        int end = 0;
        while (end < text.length() && func_78256_a(text.substring(0, end + 1)) <= width) {
            end++;
        }
        return text.substring(0, end);
    }

    /** Wraps on spaces (and line breaks); a word wider than the width is cut. */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<String>();
        // Colour and style codes are not carried onto the next line, as Minecraft does.
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (func_78256_a(candidate) <= width) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(line);
                }
                line = word;
                while (func_78256_a(line) > width) {
                    String head = func_78269_a(line, width);
                    if (head.isEmpty()) {
                        head = line.substring(0, 1);
                    }
                    lines.add(head);
                    line = line.substring(head.length());
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
