// Stand-in for Minecraft 1.12.2's net.minecraft.client.settings.KeyBinding: a named key, read from the Keyboard.
package net.minecraft.client.settings;

import org.lwjgl.input.Keyboard;

public class KeyBinding {
    private final String description;
    private final String category;
    private int keyCode;

    /**
     * Unlike vanilla, the binding joins no global list or key map.
     */
    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
    }

    public int func_151463_i() {
        return this.keyCode;
    }

    public String getDisplayName() {
        return GameSettings.func_74298_c(this.keyCode);
    }

    public String getKeyDescription() {
        return this.description;
    }

    public String getKeyCategory() {
        return this.category;
    }
}
