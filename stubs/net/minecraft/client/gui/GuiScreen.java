// Stand-in for Minecraft 1.12.2's net.minecraft.client.gui.GuiScreen: a screen with buttons, driven by calls instead of input devices.
package net.minecraft.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;

public class GuiScreen extends Gui {
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected FontRenderer field_146289_q;
    protected List<GuiButton> buttonList = new ArrayList<GuiButton>();

    public GuiScreen() {
    }

    /** setWorldAndResolution: sets mc, size and font, rebuilds the buttons through initGui, then posts InitGuiEvent.Post. */
    public void func_146280_a(Minecraft mc, int width, int height) {
        this.field_146297_k = mc;
        this.field_146289_q = mc.field_71466_p;
        this.field_146294_l = width;
        this.field_146295_m = height;
        this.buttonList.clear();
        this.func_73866_w_();
        // Only the Post event is posted; Forge also posts InitGuiEvent.Pre before initGui and lets
        // it cancel the button setup.
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this, this.buttonList));
    }

    public void func_73866_w_() {
    }

    /** drawScreen: draws the buttons. */
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : new ArrayList<GuiButton>(this.buttonList)) {
            button.func_191745_a(this.field_146297_k, mouseX, mouseY, partialTicks);
        }
    }

    /**
     * Draws nothing here, unlike Minecraft's darkened background.
     */
    public void func_146276_q_() {
    }

    /** mouseClicked: a left click presses the button under it. */
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        if (mouseButton != 0) {
            return;
        }
        for (GuiButton button : new ArrayList<GuiButton>(this.buttonList)) {
            if (button.func_146116_c(this.field_146297_k, mouseX, mouseY)) {
                this.clickButton(button);
            }
        }
    }

    /** keyTyped: Escape closes the screen. */
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == Keyboard.KEY_ESCAPE && this.field_146297_k != null) {
            this.field_146297_k.func_147108_a(null);
        }
    }

    /**
     * Reads no input here; Minecraft's handleInput polls the mouse and keyboard.
     */
    public void func_146274_d() throws IOException {
    }

    public void func_73876_c() {
    }

    public void func_146281_b() {
    }

    public boolean func_73868_f() {
        return true;
    }

    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
    }

    public static boolean func_146271_m() {
        return Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
    }

    /** Stand-in: the button was pressed; posts ActionPerformedEvent.Post as Forge does. */
    public void clickButton(GuiButton button) {
        // Only ActionPerformedEvent.Post is posted; Minecraft also posts a cancellable Pre event,
        // plays the click sound and calls actionPerformed, which this stub never does.
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.ActionPerformedEvent.Post(this, button, this.buttonList));
    }

    /** Stand-in: a mouse click at screen coordinates. */
    public void mouseClick(int mouseX, int mouseY, int mouseButton) throws IOException {
        this.func_73864_a(mouseX, mouseY, mouseButton);
    }

    /** Stand-in: a key press. */
    public void keyPress(char typedChar, int keyCode) throws IOException {
        this.func_73869_a(typedChar, keyCode);
    }

    /** Stand-in: the live button list. */
    public List<GuiButton> getButtonList() {
        return this.buttonList;
    }
}
