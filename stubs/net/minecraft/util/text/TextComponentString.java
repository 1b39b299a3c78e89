// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.TextComponentString: a literal message.
package net.minecraft.util.text;

public class TextComponentString extends TextComponentBase {
    private final String text;

    public TextComponentString(String text) {
        this.text = text;
    }

    @Override
    protected String text(boolean formatted) {
        return text;
    }
}
