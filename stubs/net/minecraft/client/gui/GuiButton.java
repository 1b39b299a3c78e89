// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiButton: a clickable rectangle with a label.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton extends Gui {
    public int field_146127_k;
    public int field_146128_h;
    public int field_146129_i;
    public int field_146120_f;
    public int field_146121_g;
    public String field_146126_j;
    public boolean field_146124_l = true;
    public boolean field_146125_m = true;
    protected boolean field_146123_n;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        this.field_146127_k = id;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = width;
        this.field_146121_g = height;
        this.field_146126_j = text;
    }

    /** drawButton: when visible, updates hovered and draws the label. */
    public void func_191745_a(Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        if (!this.field_146125_m) {
            return;
        }
        this.field_146123_n = this.contains(mouseX, mouseY);
        // The label is always drawn in 0xE0E0E0 and no button texture is drawn, whereas Minecraft
        // greys a disabled label and yellows a hovered one.
        if (!this.field_146126_j.isEmpty()) {
            FontRenderer font = mc.field_71466_p;
            font.func_78276_b(this.field_146126_j, this.field_146128_h + (this.field_146120_f - font.func_78256_a(this.field_146126_j)) / 2,
                    this.field_146129_i + (this.field_146121_g - 8) / 2, 0xE0E0E0);
        }
    }

    /** mousePressed: enabled, visible and under the mouse. */
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        return this.field_146124_l && this.field_146125_m && this.contains(mouseX, mouseY);
    }

    private boolean contains(int mouseX, int mouseY) {
        return mouseX >= this.field_146128_h && mouseY >= this.field_146129_i
                && mouseX < this.field_146128_h + this.field_146120_f && mouseY < this.field_146129_i + this.field_146121_g;
    }
}
