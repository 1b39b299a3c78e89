// Stand-in for Minecraft 1.12.2's net.minecraft.client.resources.I18n: client translation through the common lang tables.
package net.minecraft.client.resources;

public class I18n {
    public static String func_135052_a(String key, Object... args) {
        return net.minecraft.util.text.translation.I18n.translateToLocalFormatted(key, args);
    }
}
