// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentTranslation: a lang key with arguments, translated when read.
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation extends TextComponentBase {
    private final String key;
    private final Object[] formatArgs;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args;
    }

    @Override
    protected String text(boolean formatted) {
        Object[] args = new Object[formatArgs.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = formatArgs[i];
            if (arg instanceof ITextComponent) {
                ITextComponent c = (ITextComponent) arg;
                arg = formatted ? c.getFormattedText() : c.getUnformattedText();
            }
            args[i] = arg;
        }
        // Formats through I18n with String.format, so any Java conversion works, while Minecraft's
        // component accepts only %s and %%.
        return I18n.translateToLocalFormatted(key, args);
    }
}
