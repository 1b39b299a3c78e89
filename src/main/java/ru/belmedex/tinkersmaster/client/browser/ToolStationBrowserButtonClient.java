/*
 * Adds a 20-by-20 book-icon button to GuiToolStation screens and reacts when it is pressed.
 * register() must run before anything happens: it resolves three GuiContainer fields by reflection
 * and subscribes a fresh instance to the Forge event bus. After each screen init, onInitGui places
 * the button from those fields when they are available. onAction recognises the press by BUTTON_ID
 * and hands a new GuiModifiersBrowser to func_147108_a.
 */
package ru.belmedex.tinkersmaster.client.browser;

import java.lang.reflect.Field;
import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import slimeknights.tconstruct.tools.common.client.GuiToolStation;

@SideOnly(Side.CLIENT)
public final class ToolStationBrowserButtonClient {
    /**
     * onAction compares against this id to pick out this button; if another button on the tool
     * station shared it, onAction would react to that button too.
     */
    private static final int BUTTON_ID = 5_524_745;
    /**
     * Set only after both steps succeed, so repeated register() calls neither resolve the fields
     * again nor subscribe a second listener that would add a duplicate button.
     */
    private static boolean registered;
    private static Field guiLeftField;
    private static Field guiTopField;
    private static Field xSizeField;

    private ToolStationBrowserButtonClient() {
    }

    public static void register() {
        if (registered) {
            return;
        }
        resolveGuiFields();
        MinecraftForge.EVENT_BUS.register(new ToolStationBrowserButtonClient());
        registered = true;
    }

    /**
     * Tries the readable names first; if any lookup fails, all three are reassigned from the
     * second name set, so they never mix schemes. After this the three are either all set or all
     * null.
     */
    private static void resolveGuiFields() {
        try {
            guiLeftField = GuiContainer.class.getDeclaredField("guiLeft");
            guiTopField = GuiContainer.class.getDeclaredField("guiTop");
            xSizeField = GuiContainer.class.getDeclaredField("xSize");
            guiLeftField.setAccessible(true);
            guiTopField.setAccessible(true);
            xSizeField.setAccessible(true);
        } catch (ReflectiveOperationException exception) {
            // Fall back to the SRG field names
            try {
                guiLeftField = GuiContainer.class.getDeclaredField("field_147003_i");
                guiTopField = GuiContainer.class.getDeclaredField("field_147009_r");
                xSizeField = GuiContainer.class.getDeclaredField("field_146999_f");
                guiLeftField.setAccessible(true);
                guiTopField.setAccessible(true);
                xSizeField.setAccessible(true);
            } catch (ReflectiveOperationException ignored) {
                // All three null makes onInitGui skip reflection and keep its fixed fallback
                // position.
                guiLeftField = null;
                guiTopField = null;
                xSizeField = null;
            }
        }
    }

    @SubscribeEvent
    public void onInitGui(GuiScreenEvent.InitGuiEvent.Post event) {
        if (!(event.getGui() instanceof GuiToolStation)) {
            return;
        }
        // Fallback position, used when the fields are unavailable or reading them fails: 24 left
        // of field_146294_l and 4 from the top.
        int x = event.getGui().field_146294_l - 24;
        int y = 4;
        if (guiLeftField != null && guiTopField != null && xSizeField != null) {
            try {
                int guiLeft = guiLeftField.getInt(event.getGui());
                int guiTop = guiTopField.getInt(event.getGui());
                int xSize = xSizeField.getInt(event.getGui());
                // Right-aligns inside the container. For guiLeft 100, xSize 176 and guiTop 40 the
                // button lands at x 253, y 45, so its 20-pixel width ends 3 pixels before the
                // container's right edge at 276.
                x = guiLeft + xSize - 23;
                y = guiTop + 5;
            } catch (IllegalAccessException ignored) {
            }
        }
        event.getButtonList().add(new BookButton(BUTTON_ID, x, y));
    }

    @SubscribeEvent
    public void onAction(GuiScreenEvent.ActionPerformedEvent.Post event) {
        // Both checks are needed, because the id alone does not say which screen the button
        // belongs to.
        if (!(event.getGui() instanceof GuiToolStation) || event.getButton().field_146127_k != BUTTON_ID) {
            return;
        }
        Minecraft.func_71410_x().func_147108_a(new GuiModifiersBrowser());
    }

    private static final class BookButton extends GuiButton {
        private final ItemStack book = new ItemStack(Items.field_151122_aG);

        private BookButton(int id, int x, int y) {
            super(id, x, y, 20, 20, "");
        }

        @Override
        public void func_191745_a(Minecraft minecraft, int mouseX, int mouseY, float partialTicks) {
            super.func_191745_a(minecraft, mouseX, mouseY, partialTicks);
            if (!this.field_146125_m) {
                return;
            }
            // The 2-pixel inset centres the 16-pixel item inside the 20-pixel button.
            minecraft.func_175599_af().func_180450_b(this.book, this.field_146128_h + 2, this.field_146129_i + 2);
            if (this.field_146123_n) {
                // The tooltip uses the current screen's size as its bounds and -1 as the maximum
                // width, so the text is not wrapped.
                GuiUtils.drawHoveringText(
                        Collections.singletonList(I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.open")),
                        mouseX,
                        mouseY,
                        minecraft.field_71462_r.field_146294_l,
                        minecraft.field_71462_r.field_146295_m,
                        -1,
                        minecraft.field_71466_p
                );
            }
        }
    }
}
