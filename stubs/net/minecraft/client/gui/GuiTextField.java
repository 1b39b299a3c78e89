// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiTextField: a one-line text box with focus and cursor.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    public int field_146209_f;
    public int field_146210_g;
    public int field_146219_i;
    private final int id;
    private final int width;
    private final FontRenderer fontRenderer;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private int cursorCounter;
    private boolean focused;
    private boolean backgroundDrawing = true;
    private int textColor = 0xE0E0E0;
    private int disabledTextColor = 0x707070;

    public GuiTextField(int id, FontRenderer fontRenderer, int x, int y, int width, int height) {
        this.id = id;
        this.fontRenderer = fontRenderer;
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.width = width;
        this.field_146219_i = height;
    }

    public void func_146203_f(int length) {
        this.maxLength = length;
        if (this.text.length() > length) {
            this.text = this.text.substring(0, length);
            this.cursor = Math.min(this.cursor, length);
        }
    }

    public void func_146185_a(boolean enable) {
        this.backgroundDrawing = enable;
    }

    public void func_146193_g(int color) {
        this.textColor = color;
    }

    public void func_146204_h(int color) {
        this.disabledTextColor = color;
    }

    /** drawTextBox: draws the text (nothing is rendered; the font records it). */
    public void func_146194_f() {
        // Draws only the text, trimmed to fit; vanilla also draws the border and background, the
        // blinking cursor and any selection.
        if (!this.text.isEmpty()) {
            int inset = this.backgroundDrawing ? 4 : 0;
            this.fontRenderer.func_78276_b(this.fontRenderer.func_78269_a(this.text, this.width - 2 * inset),
                    this.field_146209_f + inset, this.field_146210_g + (this.field_146219_i - 8) / 2, this.textColor);
        }
    }

    public boolean func_146206_l() {
        return this.focused;
    }

    public String func_146179_b() {
        return this.text;
    }

    /** mouseClicked: a click inside focuses the box and moves the cursor; a click outside unfocuses it. */
    public boolean func_146192_a(int mouseX, int mouseY, int mouseButton) {
        boolean inside = mouseX >= this.field_146209_f && mouseX < this.field_146209_f + this.width
                && mouseY >= this.field_146210_g && mouseY < this.field_146210_g + this.field_146219_i;
        this.focused = inside;
        if (inside && mouseButton == 0) {
            int inset = this.backgroundDrawing ? 4 : 0;
            this.cursor = this.fontRenderer.func_78269_a(this.text, mouseX - this.field_146209_f - inset).length();
        }
        return inside;
    }

    /** textboxKeyTyped: when focused, backspace deletes before the cursor and printable characters are inserted. */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!this.focused) {
            return false;
        }
        // Only backspace and printable characters are handled here; vanilla also takes the arrows,
        // Delete, Home, End and Ctrl+A/C/V/X.
        if (keyCode == 14) {
            if (this.cursor > 0) {
                this.text = this.text.substring(0, this.cursor - 1) + this.text.substring(this.cursor);
                this.cursor--;
            }
            return true;
        }
        if (typedChar >= ' ' && typedChar != '§' && typedChar != 127) {
            if (this.text.length() < this.maxLength) {
                this.text = this.text.substring(0, this.cursor) + typedChar + this.text.substring(this.cursor);
                this.cursor++;
            }
            return true;
        }
        return false;
    }

    public void func_146178_a() {
        this.cursorCounter++;
    }
}
