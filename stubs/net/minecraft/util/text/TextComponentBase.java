// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentBase: a message with an optional colour.
package net.minecraft.util.text;

public abstract class TextComponentBase implements ITextComponent {
    private TextFormatting color;

    /** Stand-in: sets the colour (e.g. red for command errors). */
    public TextComponentBase setColor(TextFormatting color) {
        this.color = color;
        return this;
    }

    /** The text, with arguments given as formatted text when formatted is true. */
    protected abstract String text(boolean formatted);

    @Override
    public String getUnformattedText() {
        return text(false);
    }

    @Override
    public String getFormattedText() {
        // Adds the reset code only after a set colour, while Minecraft adds it after any non-empty
        // text.
        return color == null ? text(true) : color + text(true) + TextFormatting.RESET;
    }

    @Override
    public String toString() {
        return getUnformattedText();
    }
}
