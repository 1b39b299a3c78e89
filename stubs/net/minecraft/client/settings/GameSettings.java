// Stand-in for Minecraft 1.12.2's net.minecraft.client.settings.GameSettings: key display names.
package net.minecraft.client.settings;

import net.minecraft.client.resources.I18n;

import org.lwjgl.input.Keyboard;

public class GameSettings {
    /** Negative codes are mouse buttons (-100 is button 1). */
    public static String func_74298_c(int keyCode) {
        if (keyCode < 0) {
            return I18n.func_135052_a("key.mouseButton", keyCode + 101);
        }
        // Unlike vanilla, the character form is not upper-cased.
        return keyCode < Keyboard.KEYBOARD_SIZE ? Keyboard.getKeyName(keyCode) : String.valueOf((char) (keyCode - 256));
    }
}
