/*
 * Builds a block of modifier recipe-progress lines from the Tool Station's preview item and
 * appends it to that screen's trait info panel on each client tick. `register` resolves two
 * private fields by reflection and subscribes one instance to the Forge event bus. `onClientTick`
 * then tracks which screen is open and calls `updatePanel`. `updatePanel` strips the lines it
 * added on the previous tick and appends fresh ones from `buildProgressLines`. `lastInjected` and
 * `lastScreen` carry state between ticks, so the appended block is always the tail of the panel
 * text.
 */
package ru.belmedex.tinkersmaster.recipe.client;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.tools.common.client.GuiToolStation;
import slimeknights.tconstruct.tools.common.client.module.GuiInfoPanel;
import slimeknights.tconstruct.tools.common.inventory.ContainerToolStation;

@SideOnly(Side.CLIENT)
public final class ToolStationRecipeProgressClient {

    private static final String TM_ROOT = "TinkersMaster";
    private static final String RECIPE_PROGRESS = "ModifierRecipeProgress";

    /**
     * Static guard, so repeated `register` calls subscribe at most one instance.
     */
    private static boolean registered;
    /**
     * Exact lines appended on the previous tick, including any blank separator, used to recognise
     * and remove them from the end of the panel text.
     */
    private final List<String> lastInjected = new ArrayList<>();
    /**
     * Screen instance the `lastInjected` lines belong to; a different instance means those lines
     * were never added to its panel.
     */
    private GuiScreen lastScreen;

    /**
     * Fields are resolved before the instance is subscribed, so the first tick already sees their
     * final state.
     */
    public static void register() {
        if (registered) {
            return;
        }

        resolveFields();
        MinecraftForge.EVENT_BUS.register(new ToolStationRecipeProgressClient());
        registered = true;
    }

    private static Field traitInfoField;
    private static Field textField;

    /**
     * If either lookup throws, the error is logged and the field stays null; `updatePanel` then
     * returns at once on every tick instead of failing.
     */
    private static void resolveFields() {
        try {
            traitInfoField = GuiToolStation.class.getDeclaredField("traitInfo");
            traitInfoField.setAccessible(true);

            textField = GuiInfoPanel.class.getDeclaredField("text");
            textField.setAccessible(true);
        } catch (ReflectiveOperationException exception) {
            TinkersMaster.LOGGER.error("Failed to resolve Tool Station progress-panel fields.", exception);
        }
    }

    private ToolStationRecipeProgressClient() {
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in two phases, so acting only at the end updates the panel once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.func_71410_x();
        GuiScreen screen = minecraft.field_71462_r;

        // Any other screen, or none, drops the remembered lines so a later Tool Station starts
        // with nothing to strip.
        if (!(screen instanceof GuiToolStation)) {
            lastInjected.clear();
            lastScreen = null;
            return;
        }

        GuiToolStation gui = (GuiToolStation) screen;

        // A new Tool Station screen has its own panel, so lines remembered from the old one must
        // not be matched against it.
        if (lastScreen != screen) {
            lastInjected.clear();
            lastScreen = screen;
        }

        updatePanel(gui);
    }

    private void updatePanel(GuiToolStation gui) {
        if (traitInfoField == null || textField == null) {
            return;
        }

        try {
            GuiInfoPanel panel = (GuiInfoPanel) traitInfoField.get(gui);

            if (panel == null) {
                return;
            }

            // Unchecked cast: the reflected field value is assumed to hold strings.
            List<String> current = (List<String>) textField.get(panel);
            // Working on a copy leaves `current` untouched for the change check below.
            List<String> base = current == null ? new ArrayList<>() : new ArrayList<>(current);

            // Lines added on the previous tick are taken off the end before fresh ones go in, so
            // the block never stacks up from tick to tick. Once the panel has set its own text,
            // the block is gone and the panel's lines stay.
            List<String> tail = base.subList(Math.max(0, base.size() - lastInjected.size()), base.size());
            if (tail.equals(lastInjected)) {
                tail.clear();
            }

            List<String> injected = buildProgressLines(gui);

            if (!injected.isEmpty()) {
                if (!base.isEmpty()) {
                    // The blank separator becomes part of `injected`, so it is remembered and
                    // stripped with the block on the next tick. Only non-empty results, which are
                    // `ArrayList`s, reach this insert.
                    injected.add(0, "");
                }

                base.addAll(injected);
            }

            // The panel is only reset when the merged text differs, not on every tick.
            if (!base.equals(current)) {
                panel.setText(base);
            }

            lastInjected.clear();
            lastInjected.addAll(injected);
        } catch (ReflectiveOperationException exception) {
            TinkersMaster.LOGGER.error("Failed to update Tool Station recipe progress panel.", exception);
        }
    }

    private static List<String> buildProgressLines(GuiToolStation gui) {
        // Each missing piece, from the container type through the two nested tag compounds to an
        // empty key set, ends with an empty list.
        if (!(gui.field_147002_h instanceof ContainerToolStation)) {
            return Collections.emptyList();
        }

        ContainerToolStation container = (ContainerToolStation) gui.field_147002_h;
        ItemStack preview = container.getResult();

        if (preview.func_190926_b() || !preview.func_77942_o()) {
            return Collections.emptyList();
        }

        NBTTagCompound root = preview.func_77978_p();

        if (!root.func_150297_b(TM_ROOT, 10)) {
            return Collections.emptyList();
        }

        NBTTagCompound mastery = root.func_74775_l(TM_ROOT);

        if (!mastery.func_150297_b(RECIPE_PROGRESS, 10)) {
            return Collections.emptyList();
        }

        NBTTagCompound progress = mastery.func_74775_l(RECIPE_PROGRESS);
        Set<String> modifierIds = progress.func_150296_c();

        if (modifierIds.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> result = new ArrayList<>();
        // Heading line, kept only if at least one modifier adds lines.
        result.add("§dПрогресс модификаторов");

        for (String modifierId : modifierIds) {
            IModifier modifier = TinkerRegistry.getModifier(modifierId);

            // Ids that resolve to nothing give null, which fails `instanceof` and is skipped along
            // with modifiers of other types.
            if (!(modifier instanceof AbstractTinkersMasterModifier)) {
                continue;
            }

            List<String> modifierLines = ((AbstractTinkersMasterModifier) modifier).getRecipeProgressLines(preview);

            if (!modifierLines.isEmpty()) {
                // Size above 1 means an earlier modifier already added lines, so a blank line
                // separates the groups.
                if (result.size() > 1) {
                    result.add("");
                }

                result.addAll(modifierLines);
            }
        }

        // A list holding only the heading means no modifier added anything, so no block is shown.
        return result.size() <= 1 ? Collections.emptyList() : result;
    }
}
