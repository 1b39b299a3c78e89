// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.ITextComponent: a chat message.
package net.minecraft.util.text;

public interface ITextComponent {
    /** The translated text with arguments filled in; § codes inside it are kept. */
    String getUnformattedText();

    /** The same text with the component's own colour code in front. */
    String getFormattedText();
}
