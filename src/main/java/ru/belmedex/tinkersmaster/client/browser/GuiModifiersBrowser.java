/*
 * Screen that lists a fixed set of modifier ids grouped into categories, with a search box, a
 * scrollable list panel on the left and a detail panel for the selected modifier. func_73866_w_
 * derives the window from the screen size and a 1024x683 background, then places the panels and
 * search field as fractions of it. Each draw lays the list out again from the search text, the
 * expanded category and scrollOffset, recording the rows it drew in visibleEntries; clicks are
 * hit-tested against those rows from the last frame. Details come from the modifier registry,
 * localization keys and ModifierRulesLoader.
 */
package ru.belmedex.tinkersmaster.client.browser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;
import ru.belmedex.tinkersmaster.rules.ModifierRulesLoader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;

public final class GuiModifiersBrowser extends GuiScreen {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("tinkersmaster", "textures/gui/modifiers_browser.png");

    /**
     * Pixel size of the background texture; the window keeps this aspect ratio when scaled.
     */
    private static final int TEXTURE_WIDTH = 1024;
    private static final int TEXTURE_HEIGHT = 683;

    /**
     * List order is the on-screen order; findCategoryForModifier returns the first category
     * holding an id.
     */
    private static final List<Category> CATEGORIES = Arrays.asList(
            new Category("combat", "gui.tinkersmaster.modifiers_browser.category.combat",
                    "tm_blood_drinker",
                    "tm_executioner",
                    "tm_backstabber",
                    "tm_combo",
                    "tm_piercing",
                    "tm_psychic",
                    "tm_master_fighter",
                    "tm_last_chance"),

            new Category("mining", "gui.tinkersmaster.modifiers_browser.category.mining",
                    "tm_magma_drill",
                    "tm_experienced_miner",
                    "tm_stone_eye",
                    "tm_ore_seeker",
                    "tm_sixth_sense",
                    "tm_strong_hand",
                    "tm_jeweler"),

            new Category("ranged", "gui.tinkersmaster.modifiers_browser.category.ranged",
                    "tm_expert_archer",
                    "tm_ninja",
                    "tm_dad_archer",
                    "tm_light_shaft",
                    "tm_harpoon",
                    "tm_eagle_eye"),

            new Category("utility", "gui.tinkersmaster.modifiers_browser.category.utility",
                    "tm_light_lover",
                    "tm_lucky_favorite",
                    "tm_tempering")
    );

    /**
     * Null until func_73866_w_ runs, hence the null checks in the drawing and input methods.
     */
    private GuiTextField searchField;

    /**
     * Window and panel rectangles in GUI pixels, recomputed each time func_73866_w_ runs.
     */
    private int windowX;
    private int windowY;
    private int windowWidth;
    private int windowHeight;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int infoX;
    private int infoY;
    private int infoWidth;
    private int infoHeight;
    /**
     * Open category id, empty for none; while a search query is present it is ignored and every
     * shown category is open.
     */
    private String expandedCategory = "";
    /**
     * Modifier shown in the detail panel; empty means the prompt text is drawn instead.
     */
    private String selectedModifier = "";
    /**
     * Pixels the list content is shifted up; the wheel handler keeps it at 0 or above, and drawing
     * caps it at the content height.
     */
    private int scrollOffset;
    /**
     * Rows drawn in the last frame within the list panel, used for click hit-testing.
     */
    private final List<VisibleEntry> visibleEntries = new ArrayList<VisibleEntry>();

    @Override
    public void func_73866_w_() {
        // Turned on here and off in func_146281_b, so held keys repeat while this screen is open.
        Keyboard.enableRepeatEvents(true);
        // Window bounds come first because the panel and search positions are fractions of them.
        this.calculateWindowBounds();
        this.calculatePanelBounds();
        int searchX = this.windowX + Math.round(this.windowWidth * 0.049F);
        int searchY = this.windowY + Math.round(this.windowHeight * 0.055F);
        int searchWidth = Math.round(this.windowWidth * 0.42F);
        // A 12 pixel floor keeps the field tall enough for text on small windows.
        int searchHeight = Math.max(12, Math.round(this.windowHeight * 0.07F));
        this.searchField = new GuiTextField(0, this.field_146289_q, searchX, searchY, searchWidth, searchHeight);
        this.searchField.func_146203_f(64);
        this.searchField.func_146185_a(false);
        this.searchField.func_146193_g(0x505B66);
        this.searchField.func_146204_h(0x7A8590);
        this.rebuildVisibleEntries();
    }

    private void calculateWindowBounds() {
        // Fits the texture inside 94% of the width and 92% of the height at the same aspect ratio.
        // Example on a 480x270 screen: 451.2/1024 = 0.44 and 248.4/683 = 0.364, so scale 0.364
        // gives 372x248 placed at (54, 11). The 320x214 floor can exceed a small screen, making
        // windowX or windowY negative.
        float maxWidth = this.field_146294_l * 0.94F;
        float maxHeight = this.field_146295_m * 0.92F;
        float scale = Math.min(maxWidth / TEXTURE_WIDTH, maxHeight / TEXTURE_HEIGHT);
        this.windowWidth = Math.max(320, Math.round(TEXTURE_WIDTH * scale));
        this.windowHeight = Math.max(214, Math.round(TEXTURE_HEIGHT * scale));
        this.windowX = (this.field_146294_l - this.windowWidth) / 2;
        this.windowY = (this.field_146295_m - this.windowHeight) / 2;
    }

    private void calculatePanelBounds() {
        // Panels are fixed fractions of the window, and the info panel shares the list's top and
        // height.
        this.listX = this.windowX + Math.round(this.windowWidth * 0.031F);
        this.listY = this.windowY + Math.round(this.windowHeight * 0.178F);
        this.listWidth = Math.round(this.windowWidth * 0.300F);
        this.listHeight = Math.round(this.windowHeight * 0.765F);
        this.infoX = this.windowX + Math.round(this.windowWidth * 0.362F);
        this.infoY = this.listY;
        this.infoWidth = Math.round(this.windowWidth * 0.596F);
        this.infoHeight = this.listHeight;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // BACKGROUND is bound and drawn first, so the search field, list and details are drawn
        // over it; super runs last.
        this.func_146276_q_();
        this.field_146297_k.func_110434_K().func_110577_a(BACKGROUND);
        func_146110_a(this.windowX, this.windowY, 0.0F, 0.0F, this.windowWidth, this.windowHeight, this.windowWidth, this.windowHeight);

        this.drawSearchField();
        this.drawCategoryList(mouseX, mouseY);
        this.drawSelectedModifier();
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    private void drawSearchField() {
        if (this.searchField == null) return;
        this.searchField.func_146194_f();
        // The placeholder shows only while the field is empty and func_146206_l is false, offset
        // down by (field_146219_i - 8) / 2.
        if (!this.searchField.func_146206_l() && this.searchField.func_146179_b().isEmpty()) {
            String placeholder = I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.search");
            this.field_146289_q.func_78276_b(placeholder,
                    this.searchField.field_146209_f,
                    this.searchField.field_146210_g + (this.searchField.field_146219_i - 8) / 2,
                    0x75808A);
        }
    }

    private void drawCategoryList(int mouseX, int mouseY) {
        // Rows are laid out from scratch every frame, starting 8 pixels below the panel top and
        // shifted up by scrollOffset, so visibleEntries always matches the last drawn frame.
        this.visibleEntries.clear();
        int lineHeight = 13;
        int contentY = this.listY + 8 - this.scrollOffset;
        String query = this.normalizedSearch();

        for (Category category : CATEGORIES) {
            List<String> matchingModifiers = this.matchingModifiers(category, query);
            boolean categoryMatches = this.localizedCategory(category).toLowerCase(Locale.ROOT).contains(query);

            // With a query, a category is hidden only when neither its localized name nor any of
            // its modifiers match; an empty query shows every category.
            if (!query.isEmpty() && !categoryMatches && matchingModifiers.isEmpty()) {
                continue;
            }

            // A non-empty query opens every shown category regardless of expandedCategory.
            boolean expanded = !query.isEmpty() || category.id.equals(this.expandedCategory);
            this.addAndDrawEntry(new VisibleEntry(EntryType.CATEGORY, category.id, "", contentY, lineHeight), mouseX, mouseY, (expanded ? "▼ " : "▶ ") + this.localizedCategory(category), 0x3A5668, true);
            contentY += lineHeight;

            if (!expanded) continue;

            // When the category name matches, matchingModifiers returns all of its ids, so the
            // whole category is listed.
            List<String> modifiersToDraw = query.isEmpty() ? category.modifierIds : matchingModifiers;
            for (String modifierId : modifiersToDraw) {
                boolean selected = modifierId.equals(this.selectedModifier);
                int color = selected ? 0x169CB3 : 0x65717B;
                this.addAndDrawEntry(new VisibleEntry(EntryType.MODIFIER, category.id, modifierId, contentY, lineHeight), mouseX, mouseY, "   " + this.localizedModifier(modifierId), color, false);
                contentY += lineHeight;
            }
            // Extra 3 pixels of spacing after each open category only.
            contentY += 3;
        }

        // Adding scrollOffset back gives the unscrolled content height. Example: four closed
        // categories give 4 * 13 + 8 = 60, so with a listHeight of 190 the cap is max(0, 60 - 190
        // + 8) = 0. The cap applies from the next frame, since this frame's rows are already
        // drawn.
        int contentHeight = Math.max(0, contentY - this.listY + this.scrollOffset);
        int maxScroll = Math.max(0, contentHeight - this.listHeight + 8);
        if (this.scrollOffset > maxScroll) {
            this.scrollOffset = maxScroll;
        }
    }

    private void addAndDrawEntry(VisibleEntry entry, int mouseX, int mouseY, String text, int normalColor, boolean category) {
        // Rows wholly above or below the panel are neither drawn nor recorded, so they cannot be
        // clicked; rows partly inside are drawn in full.
        if (entry.y + entry.height < this.listY || entry.y > this.listY + this.listHeight) {
            return;
        }
        this.visibleEntries.add(entry);
        // Hover uses the same inset rectangle as clicks, so the highlight marks exactly the row a
        // click would pick.
        boolean hovered = entry.contains(mouseX, mouseY, this.listX, this.listWidth);
        if (hovered) {
            func_73734_a(this.listX + 5, entry.y - 1, this.listX + this.listWidth - 7, entry.y + entry.height - 1,
                    category ? 0x2039BBD0 : 0x1839BBD0);
        }
        this.field_146289_q.func_78276_b(this.trimToWidth(text, this.listWidth - 20), this.listX + 10, entry.y + 2, hovered ? 0x167F99 : normalColor);
    }

    private void drawSelectedModifier() {
        if (this.selectedModifier.isEmpty()) {
            this.field_146289_q.func_78276_b(I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.select_modifier"), this.infoX + 14, this.infoY + 14, 0x8A949C);
            return;
        }

        // The category comes from CATEGORIES, while the name color and max level come from the
        // registry only when the entry is an AbstractTinkersMasterModifier; otherwise a fixed grey
        // and the unknown text are used.
        Category category = findCategoryForModifier(this.selectedModifier);
        IModifier registered = TinkerRegistry.getModifier(this.selectedModifier);
        AbstractTinkersMasterModifier modifier = registered instanceof AbstractTinkersMasterModifier ? (AbstractTinkersMasterModifier) registered : null;
        int left = this.infoX + 14;
        int top = this.infoY + 13;
        int contentWidth = Math.max(80, this.infoWidth - 28);
        int lineHeight = 11;

        String name = this.localizedModifier(this.selectedModifier);
        this.field_146289_q.func_78276_b(this.trimToWidth(name, contentWidth), left, top, modifier == null ? 0x596771 : modifier.getColor());
        top += 16;

        this.drawLabelValue(left, top, contentWidth, I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.category"), category == null ? I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.unknown") : this.localizedCategory(category));
        top += lineHeight;
        String maximum = modifier == null ? I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.unknown") : Integer.toString(modifier.getConfiguredMaxLevel());
        this.drawLabelValue(left, top, contentWidth, I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.max_level"), maximum);
        top += lineHeight;
        // The slot value is the fixed text 1 for every modifier.
        this.drawLabelValue(left, top, contentWidth, I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.slots"), "1");
        top += 16;

        this.field_146289_q.func_78276_b(I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.description"), left, top, 0x3A5668);
        top += lineHeight;
        String description = I18n.func_135052_a("modifier." + this.selectedModifier + ".desc");
        List<String> descriptionLines = this.field_146289_q.func_78271_c(description, contentWidth);
        for (String line : descriptionLines) {
            // Reaching 14 pixels above the panel bottom returns from the method, so the
            // compatibility and incompatibility sections are not drawn at all.
            if (top + lineHeight > this.infoY + this.infoHeight - 14) return;
            this.field_146289_q.func_78276_b(line, left, top, 0x68747D);
            top += lineHeight;
        }
        top += 5;

        this.field_146289_q.func_78276_b(I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.compatibility"), left, top, 0x3A5668);
        top += lineHeight;
        // The tool-family key is built from the category id, so each category needs a matching
        // tools localization entry.
        String toolFamily = category == null ? I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.unknown") : I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.tools." + category.id);
        // The § formatting codes color the check mark and the text themselves, taking precedence
        // over the color argument.
        List<String> availability = this.field_146289_q.func_78271_c("§2✔ §7" + toolFamily, contentWidth);
        for (String line : availability) {
            this.field_146289_q.func_78276_b(line, left, top, 0x68747D);
            top += lineHeight;
        }

        // Rows follow the iteration order of the set ModifierRulesLoader returns.
        Set<String> incompatible = ModifierRulesLoader.getAllIncompatibleFor(this.selectedModifier);
        if (incompatible.isEmpty()) {
            this.field_146289_q.func_78276_b(I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.no_incompatibilities"), left, top, 0x6F7C84);
            return;
        }

        top += 4;
        this.field_146289_q.func_78276_b(I18n.func_135052_a("gui.tinkersmaster.modifiers_browser.info.incompatible"), left, top, 0x9A4D4D);
        top += lineHeight;
        for (String incompatibleId : incompatible) {
            // Past 12 pixels above the panel bottom the list stops with an ellipsis in place of
            // the remaining ids.
            if (top + lineHeight > this.infoY + this.infoHeight - 12) {
                this.field_146289_q.func_78276_b("...", left, top, 0x9A4D4D);
                break;
            }
            String incompatibleName = this.localizedModifier(incompatibleId);
            this.field_146289_q.func_78276_b(this.trimToWidth("✖ " + incompatibleName, contentWidth), left, top, 0x9A4D4D);
            top += lineHeight;
        }
    }

    private void drawLabelValue(int x, int y, int maxWidth, String label, String value) {
        String text = label + ": " + value;
        this.field_146289_q.func_78276_b(this.trimToWidth(text, maxWidth), x, y, 0x66737C);
    }

    /**
     * Linear scan in list order; null when no category holds the id, which the detail panel shows
     * as unknown.
     */
    private static Category findCategoryForModifier(String modifierId) {
        for (Category category : CATEGORIES) {
            if (category.modifierIds.contains(modifierId)) {
                return category;
            }
        }
        return null;
    }

    private String trimToWidth(String value, int maxWidth) {
        // A 10 pixel minimum keeps the trim width positive on very narrow panels.
        return this.field_146289_q.func_78269_a(value, Math.max(10, maxWidth));
    }

    private String normalizedSearch() {
        if (this.searchField == null) return "";
        // Trimmed and lowercased with Locale.ROOT; candidates are lowercased the same way, so
        // matching ignores case and the user's locale.
        return this.searchField.func_146179_b().trim().toLowerCase(Locale.ROOT);
    }

    /**
     * An id matches when its category's localized name, its own localized name or the raw id
     * contains the query. Example: the query drill picks tm_magma_drill through its id even if the
     * localized name lacks that word.
     */
    private List<String> matchingModifiers(Category category, String query) {
        if (query.isEmpty()) {
            return category.modifierIds;
        }

        List<String> result = new ArrayList<String>();
        boolean categoryMatches = this.localizedCategory(category).toLowerCase(Locale.ROOT).contains(query);
        for (String modifierId : category.modifierIds) {
            String localized = this.localizedModifier(modifierId).toLowerCase(Locale.ROOT);
            if (categoryMatches || localized.contains(query) || modifierId.toLowerCase(Locale.ROOT).contains(query)) {
                result.add(modifierId);
            }
        }
        return result;
    }

    private static String localizedCategory(Category category) {
        return I18n.func_135052_a(category.localizationKey);
    }

    private static String localizedModifier(String modifierId) {
        return I18n.func_135052_a("modifier." + modifierId + ".name");
    }

    /**
     * Only clears rows and scroll; the next draw refills visibleEntries.
     */
    private void rebuildVisibleEntries() {
        this.visibleEntries.clear();
        this.scrollOffset = 0;
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // The search field takes the click first, and only a change in its text resets the scroll.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (this.searchField != null) {
            String before = this.searchField.func_146179_b();
            this.searchField.func_146192_a(mouseX, mouseY, mouseButton);
            if (!before.equals(this.searchField.func_146179_b())) {
                this.rebuildVisibleEntries();
            }
        }

        // Only button 0 inside the list panel selects rows; other clicks stop here.
        if (mouseButton != 0 || mouseX < this.listX || mouseX > this.listX + this.listWidth || mouseY < this.listY || mouseY > this.listY + this.listHeight) {
            return;
        }

        // Iterates a copy of the last frame's rows; the first row containing the point handles the
        // click and ends the method.
        for (VisibleEntry entry : new ArrayList<VisibleEntry>(this.visibleEntries)) {
            if (!entry.contains(mouseX, mouseY, this.listX, this.listWidth)) continue;
            if (entry.type == EntryType.CATEGORY) {
                // Clicking the open category closes it and any other opens it alone; either way
                // the selection and scroll reset.
                this.expandedCategory = entry.categoryId.equals(this.expandedCategory) ? "" : entry.categoryId;
                this.selectedModifier = "";
                this.scrollOffset = 0;
            } else {
                this.selectedModifier = entry.modifierId;
            }
            return;
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        String before = this.searchField == null ? "" : this.searchField.func_146179_b();
        // Keys the field consumes never reach super, so typing cannot trigger the screen's own key
        // handling; only a text change resets the scroll.
        if (this.searchField != null && this.searchField.func_146201_a(typedChar, keyCode)) {
            if (!before.equals(this.searchField.func_146179_b())) {
                this.scrollOffset = 0;
            }
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // Scales the raw event position by the GUI size over field_71443_c and field_71440_d and
        // flips Y so it matches the top-left origin used for the panels.
        int mouseX = Mouse.getEventX() * this.field_146294_l / this.field_146297_k.field_71443_c;
        int mouseY = this.field_146295_m - Mouse.getEventY() * this.field_146295_m / this.field_146297_k.field_71440_d - 1;
        if (mouseX < this.listX || mouseX > this.listX + this.listWidth || mouseY < this.listY || mouseY > this.listY + this.listHeight) {
            return;
        }
        // Each wheel event moves 26 pixels, two rows; a negative delta shifts the content up to
        // reveal lower rows. Only the lower bound is kept here, and the upper bound is applied
        // while drawing.
        this.scrollOffset = Math.max(0, this.scrollOffset + (wheel < 0 ? 26 : -26));
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        if (this.searchField != null) {
            this.searchField.func_146178_a();
        }
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
        super.func_146281_b();
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    private enum EntryType {
        CATEGORY,
        MODIFIER
    }

    /**
     * Fixed group of modifier ids; its id drives open state and tool-family keys, and
     * localizationKey gives its title.
     */
    private static final class Category {
        private final String id;
        private final String localizationKey;
        private final List<String> modifierIds;

        private Category(String id, String localizationKey, String... modifierIds) {
            this.id = id;
            this.localizationKey = localizationKey;
            this.modifierIds = Arrays.asList(modifierIds);
        }
    }

    /**
     * One drawn list row with its screen y, so clicks can be matched to it; modifierId is empty
     * for category rows.
     */
    private static final class VisibleEntry {
        private final EntryType type;
        private final String categoryId;
        private final String modifierId;
        private final int y;
        private final int height;

        private VisibleEntry(EntryType type, String categoryId, String modifierId, int y, int height) {
            this.type = type;
            this.categoryId = categoryId;
            this.modifierId = modifierId;
            this.y = y;
            this.height = height;
        }

        /**
         * The hit box is inset 5 pixels on the left and 7 on the right and raised 1 pixel, the
         * same box as the hover highlight.
         */
        private boolean contains(int mouseX, int mouseY, int x, int width) {
            return mouseX >= x + 5 && mouseX <= x + width - 7 && mouseY >= this.y - 1 && mouseY <= this.y + this.height - 1;
        }
    }
}
