/*
 * Runs the client side of the mod and checks what a player would see and hear: the Tool Station's
 * extra button and its hover text, the modifiers browser's categories, details, search and
 * scrolling, the error sound and its cooldown, recipe progress in the trait panel, key bindings,
 * and the book chapter. Font records every string drawn and where, so tests find text on screen
 * and click at its position instead of hard-coding coordinates. startClient installs that font and
 * a 1920 x 1080 display before any screen opens. closeScreen clears the screen, ticks once and
 * empties the played sounds after each test.
 */
package ru.belmedex.tinkersmaster.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.client.config.GuiUtils;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.client.browser.GuiModifiersBrowser;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;
import ru.belmedex.tinkersmaster.registry.TMSounds;

import slimeknights.mantle.client.book.data.PageData;
import slimeknights.mantle.client.book.data.SectionData;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.book.TinkerBook;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.tinkering.ToolStationStandIn;
import slimeknights.tconstruct.tools.common.client.GuiToolStation;
import slimeknights.tconstruct.tools.common.inventory.ContainerToolStation;

/** The Tool Station screen, the modifiers browser, key bindings and the book on the client. */
public class ToolStationClientTest {
    private static final Minecraft MC = Minecraft.func_71410_x();
    /**
     * Shared by all tests; frame and click reset and refill it, so it holds only the last frame
     * drawn.
     */
    private static final Font FONT = new Font();

    /** A font that also remembers where each text was last drawn, as a player sees it. */
    private static final class Font extends FontRenderer {
        /**
         * Keyed by text, so a string drawn twice keeps only its last position.
         */
        final Map<String, int[]> at = new HashMap<>();

        @Override
        public int func_78276_b(String text, int x, int y, int color) {
            at.put(text, new int[] {x, y});
            return super.func_78276_b(text, x, y, color);
        }

        List<String> frame(GuiScreen screen) {
            // drawn is inherited from FontRenderer; clearing it and the position map before
            // drawing leaves exactly one frame's output.
            drawn.clear();
            at.clear();
            screen.func_73863_a(0, 0, 0F);
            // Returns a copy so that the next frame cannot change the caller's list.
            return new ArrayList<>(drawn);
        }
    }

    @BeforeClass
    public static void startClient() {
        // Side.CLIENT takes effect only if no earlier test in this JVM started the game.
        TestGame.start(Side.CLIENT);
        // The recording font must replace the game's font before any screen draws, or the position
        // map stays empty.
        MC.field_71466_p = FONT;
        MC.field_71443_c = 1920;
        MC.field_71440_d = 1080;
        // A client player is needed because sounds are collected in its soundsPlayed list.
        MC.field_71439_g = new EntityPlayerSP(new World(true), "Client");
    }

    @After
    public void closeScreen() {
        // Ticks once after closing and then clears sounds, so nothing played during that tick is
        // counted in the next test.
        MC.func_147108_a(null);
        tick();
        MC.field_71439_g.soundsPlayed.clear();
    }

    private static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static GuiToolStation openToolStation() {
        GuiToolStation screen = new GuiToolStation(new ContainerToolStation());
        MC.func_147108_a(screen);
        return screen;
    }

    /** Opens the browser at GUI scale 2 (960 x 540). */
    private static GuiModifiersBrowser openBrowser() {
        GuiModifiersBrowser browser = new GuiModifiersBrowser();
        MC.func_147108_a(browser);
        // func_146280_a receives 960 x 540 here; the wheel test converts between these sizes and
        // raw display pixels.
        browser.func_146280_a(MC, MC.field_71443_c / 2, MC.field_71440_d / 2);
        return browser;
    }

    /** Clicks on the text as last drawn. */
    private static void click(GuiScreen screen, String text) throws IOException {
        // A frame must already have drawn the text; the click lands on its drawn origin.
        int[] position = FONT.at.get(text);
        assertTrue(text + " not on screen", position != null);
        screen.mouseClick(position[0], position[1], 0);
        // Redraws after the click so the next lookup sees the new state.
        FONT.frame(screen);
    }

    private static void type(GuiScreen screen, String text) throws IOException {
        for (char c : text.toCharArray()) {
            screen.keyPress(c, 0);
        }
    }

    private static void erase(GuiScreen screen) throws IOException {
        // Ten backspaces clear every query used here, the longest being "tm_harp" and "utility" at
        // 7 characters.
        for (int i = 0; i < 10; i++) {
            screen.keyPress('\b', Keyboard.KEY_BACK);
        }
    }

    private static String name(String id) {
        // The localised display name, as the browser and the book show it.
        return I18n.func_135052_a("modifier." + id + ".name");
    }

    @Test
    public void toolStationButtonShowsItsHoverTextAndOpensTheBrowser() throws IOException {
        GuiToolStation screen = openToolStation();
        // The Tool Station gets exactly one added button.
        assertEquals(1, screen.getButtonList().size());
        GuiButton button = screen.getButtonList().get(0);
        GuiUtils.DRAWN_LINES.clear();
        // Rendering with the mouse 5 pixels inside the button draws its hover text through
        // GuiUtils, which DRAWN_LINES captures.
        screen.func_73863_a(button.field_146128_h + 5, button.field_146129_i + 5, 0F);
        assertEquals(Collections.singletonList("Modifiers browser"), GuiUtils.DRAWN_LINES);

        // Clicking the same point replaces the screen with the browser.
        screen.mouseClick(button.field_146128_h + 5, button.field_146129_i + 5, 0);
        assertTrue(MC.field_71462_r instanceof GuiModifiersBrowser);
        // Reopening the Tool Station adds one button again, not two.
        assertEquals(1, openToolStation().getButtonList().size());
    }

    @Test
    public void browserCategoriesOpenAndCloseAndShowTheSelectedModifier() throws IOException {
        GuiModifiersBrowser browser = openBrowser();
        List<String> start = FONT.frame(browser);
        // At first every category is collapsed (▶) and no modifier is selected.
        assertTrue(start.containsAll(Arrays.asList("Search...", "▶ Combat", "▶ Mining", "▶ Ranged", "▶ Utility", "Select a modifier")));

        click(browser, "▶ Mining");
        List<String> mining = new ArrayList<>(FONT.drawn);
        // Modifier rows are indented by three spaces; tm_combo does not belong to Mining.
        assertTrue(mining.containsAll(Arrays.asList("▼ Mining", "   " + name("tm_stone_eye"), "   " + name("tm_jeweler"))));
        assertFalse(mining.contains("   " + name("tm_combo")));

        click(browser, "   " + name("tm_stone_eye"));
        // The detail panel starts at the modifier's name; the lines before it belong to the list.
        List<String> info = FONT.drawn.subList(FONT.drawn.indexOf(name("tm_stone_eye")), FONT.drawn.size());
        // The expected max level is read from the modifier's configuration, so the test follows
        // config changes.
        int maxLevel = ((AbstractTinkersMasterModifier) TinkerRegistry.getModifier("tm_stone_eye")).getConfiguredMaxLevel();
        assertEquals(Arrays.asList(name("tm_stone_eye"), "Category: Mining", "Max level: " + maxLevel, "Slots: 1", "Description"), info.subList(0, 5));
        assertTrue(String.join(" ", info).contains(I18n.func_135052_a("modifier.tm_stone_eye.desc")));
        // From "Works on" to the end: the tool types with a check mark, then stone eye's two
        // incompatible modifiers.
        assertEquals(Arrays.asList("Works on", "§2✔ §7Mining tools", "Incompatible with:",
                "✖ " + name("tm_ore_seeker"), "✖ " + name("tm_sixth_sense")), info.subList(info.indexOf("Works on"), info.size()));

        click(browser, "   " + name("tm_jeweler"));
        // A modifier with no incompatibilities shows this line instead of a list.
        assertTrue(FONT.drawn.contains("No incompatible modifiers"));

        // Clicking the open header collapses it and clears the selection.
        click(browser, "▼ Mining");
        assertTrue(FONT.drawn.containsAll(Arrays.asList("▶ Mining", "Select a modifier")));
        assertFalse(FONT.drawn.contains("   " + name("tm_jeweler")));
    }

    @Test
    public void searchFiltersByNameIdOrCategoryAndTheWheelScrollsTheList() throws IOException {
        GuiModifiersBrowser browser = openBrowser();
        FONT.frame(browser);
        // Clicking the placeholder focuses the search field so that typed keys reach it.
        click(browser, "Search...");
        type(browser, "Archer");
        List<String> byName = FONT.frame(browser);
        // Matching rows open their category; categories with no match are hidden entirely, showing
        // neither ▶ nor ▼.
        assertTrue(byName.containsAll(Arrays.asList("▼ Ranged", "   " + name("tm_expert_archer"), "   " + name("tm_dad_archer"))));
        assertFalse(byName.contains("   " + name("tm_ninja")));
        assertFalse(byName.contains("▼ Combat") || byName.contains("▶ Combat"));

        erase(browser);
        // A partial id also matches.
        type(browser, "tm_harp");
        List<String> byId = FONT.frame(browser);
        assertTrue(byId.contains("   " + name("tm_harpoon")));
        assertFalse(byId.contains("   " + name("tm_eagle_eye")));

        erase(browser);
        // A category name matches every modifier in that category.
        type(browser, "utility");
        assertTrue(FONT.frame(browser).containsAll(Arrays.asList("▼ Utility", "   " + name("tm_light_lover"),
                "   " + name("tm_lucky_favorite"), "   " + name("tm_tempering"))));

        // Every category opens for "e"; one wheel notch down scrolls the first row out of the list.
        erase(browser);
        type(browser, "e");
        FONT.frame(browser);
        int[] combat = FONT.at.get("▼ Combat");
        // Converts the header's GUI position to raw display pixels; at scale 2, rawX is twice x,
        // and y is flipped because raw mouse y counts from the bottom.
        int rawX = combat[0] * MC.field_71443_c / browser.field_146294_l;
        int rawY = (browser.field_146295_m - combat[1] - 1) * MC.field_71440_d / browser.field_146295_m;
        // A negative delta scrolls down one row at the header; the positive one scrolls back.
        Mouse.setEvent(-120, rawX, rawY);
        browser.func_146274_d();
        assertFalse(FONT.frame(browser).contains("▼ Combat"));
        Mouse.setEvent(120, rawX, rawY);
        browser.func_146274_d();
        assertTrue(FONT.frame(browser).contains("▼ Combat"));
        // The wheel outside the list does nothing.
        Mouse.setEvent(-120, 0, 0);
        browser.func_146274_d();
        assertTrue(FONT.frame(browser).contains("▼ Combat"));
        // Resets the mouse event so later tests do not see the last wheel delta.
        Mouse.setEvent(0, 0, 0);
    }

    @Test
    public void errorSoundPlaysOncePerErrorWithTheCooldown() throws InterruptedException {
        GuiToolStation screen = openToolStation();
        List<?> sounds = MC.field_71439_g.soundsPlayed;
        String error = I18n.func_135052_a("gui.error");
        // The translated gui.error caption together with a message is what the screen reports as
        // an error.
        screen.getToolInfo().setCaption(error);
        screen.getToolInfo().setText("Not enough modifier slots");
        tick();
        tick();
        // Two ticks showing the same error still give one sound.
        assertEquals(Collections.singletonList(TMSounds.MODIFIER_ERROR), sounds);

        // Another error inside the 1.5 s cooldown stays silent, and does not sound later.
        screen.getToolInfo().setText("Lucky Favorite cannot be combined with Reinforced");
        tick();
        assertEquals(1, sounds.size());

        float cooldown = TinkersMaster.modifierErrorCooldownSeconds;
        // With the configured cooldown at 0, only the 250 ms floor is left; the value is restored
        // in finally.
        TinkersMaster.modifierErrorCooldownSeconds = 0F;
        try {
            Thread.sleep(300);
            tick();
            // Waiting past the floor and ticking again still adds no sound for the unchanged
            // error.
            assertEquals(1, sounds.size());
            // Changing the text back counts as a new error once the floor has passed.
            screen.getToolInfo().setText("Not enough modifier slots");
            tick();
            assertEquals(2, sounds.size());
            // An error shown again after the panel cleared sounds again; the 250 ms floor applies.
            screen.getToolInfo().setCaption("Pickaxe");
            // A caption other than the error clears the error state, but showing the error again
            // within 250 ms of the last sound stays silent.
            tick();
            screen.getToolInfo().setCaption(error);
            tick();
            assertEquals(2, sounds.size());
            // Past the floor, the same clear-and-show steps sound a third time.
            Thread.sleep(300);
            screen.getToolInfo().setCaption("Pickaxe");
            tick();
            screen.getToolInfo().setCaption(error);
            tick();
            assertEquals(3, sounds.size());
        } finally {
            TinkersMaster.modifierErrorCooldownSeconds = cooldown;
        }
    }

    @Test
    public void recipeProgressIsAddedToTheTraitPanelAndRemovedWhenGone() {
        NonNullList<ItemStack> table = NonNullList.withSize(5, ItemStack.field_190927_a);
        table.set(0, new ItemStack(Item.func_150898_a(Blocks.TORCH), 40, 0));
        // 40 torches applied to a fresh tool give a partial result, whose progress the trait panel
        // then shows as 40 / 64.
        ItemStack partial = ToolStationStandIn.modify(TestGame.player(0, ItemStack.field_190927_a), TestGame.tool(), table);

        GuiToolStation screen = openToolStation();
        ContainerToolStation container = (ContainerToolStation) screen.field_147002_h;
        // The panel already shows Fiery; the progress must be appended after it with a blank line,
        // not replace it.
        screen.getTraitInfo().setText("Fiery");
        container.setResult(partial);
        tick();
        tick();
        List<String> shown = new ArrayList<>();
        for (String line : screen.getTraitInfo().getText()) {
            shown.add(TextFormatting.func_110646_a(line));
        }
        assertEquals(Arrays.asList("Fiery", ""), shown.subList(0, 2));
        assertTrue(shown.toString(), String.join("|", shown).contains("40 / 64"));

        // Once the result is set to ItemStack.field_190927_a, one tick removes the progress lines
        // and the blank separator, leaving only the panel's own text.
        container.setResult(ItemStack.field_190927_a);
        tick();
        assertEquals(Collections.singletonList("Fiery"), screen.getTraitInfo().getText());
    }

    @Test
    public void keyBindingsAreRegisteredWithNamesAndDefaultKeys() {
        List<String> registered = new ArrayList<>();
        for (KeyBinding key : ClientRegistry.KEY_BINDINGS) {
            // Each binding reads as description = key name in category; all three share one
            // category.
            registered.add(I18n.func_135052_a(key.getKeyDescription()) + " = " + key.getDisplayName()
                    + " in " + I18n.func_135052_a(key.getKeyCategory()));
        }
        assertEquals(Arrays.asList("Previous tooltip page = PRIOR in Tinkers Master",
                "Next tooltip page = NEXT in Tinkers Master",
                "Show tool statistics = LMENU in Tinkers Master"), registered);
    }

    @Test
    public void bookChapterHasAPageForEachModifier() {
        // The book holds exactly one section, the mod's chapter.
        assertEquals(1, TinkerBook.INSTANCE.sections.size());
        SectionData chapter = TinkerBook.INSTANCE.sections.get(0);
        Map<String, PageData> pages = new HashMap<>();
        for (PageData page : chapter.pages) {
            pages.put(page.name, page);
        }
        int modifiers = 0;
        for (IModifier modifier : TinkerRegistry.getModifiers()) {
            String id = modifier.getIdentifier();
            // Hidden modifiers get no page; of the 25 tm_ modifiers registered, 24 are visible.
            if (id.startsWith("tm_") && !modifier.isHidden()) {
                modifiers++;
                // Pages are looked up by modifier id, and the title and text must equal the
                // localised name and description.
                assertEquals(id, name(id), pages.get(id).title);
                assertEquals(id, I18n.func_135052_a("modifier." + id + ".desc"), pages.get(id).text);
            }
        }
        assertEquals(24, modifiers);
        // The page count equals the visible count, so the chapter holds no extra pages.
        assertEquals(24, chapter.pages.size());
    }
}
