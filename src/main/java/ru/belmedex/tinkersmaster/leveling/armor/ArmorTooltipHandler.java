/*
 * Replaces the client tooltip of supported armor with one of three views. The statistics key takes
 * precedence, then shift, and otherwise the ordinary view is shown. Each view deletes every line
 * after the first and inserts its own lines from index 1. The ordinary view shows level and
 * experience from ArmorProgressApi and ArmorLevelFormula, plus durability, defense and toughness
 * read from the "Stats" compound. The shift view lists material traits, then a modifier list split
 * into pages whose current page comes from TooltipPaginationClient. The statistics view shows the
 * counters kept by ArmorStatisticsData.
 */
package ru.belmedex.tinkersmaster.leveling.armor;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.client.TooltipPaginationClient;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.tinkering.PartMaterialType;
import slimeknights.tconstruct.library.traits.ITrait;
import slimeknights.tconstruct.library.utils.TagUtil;

/** Tooltip сложной брони со страницами модификаторов. */
public final class ArmorTooltipHandler {
    /**
     * Locale.ROOT keeps '.' as the decimal separator whatever the user's locale. With "0.##", 3.0
     * prints as "3" and 1.256 as "1.26". DecimalFormat is not thread-safe, which is why formatStat
     * synchronizes on it.
     */
    private static final DecimalFormat STAT_FORMAT = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.ROOT));

    /**
     * LOWEST priority lets this run after other tooltip handlers, so the clearing in each view
     * also removes the lines they added.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!ArmorProgressApi.supports(stack)) return;
        // When this check holds, the tooltip is left exactly as the other handlers built it.
        if (GuiScreen.func_146271_m()) return;

        if (TooltipPaginationClient.isStatisticsKeyDown()) { buildStatisticsView(stack, event.getToolTip()); return; }
        if (GuiScreen.func_146272_n()) { buildShiftView(stack, event.getToolTip()); return; }
        buildOrdinaryView(stack, event.getToolTip());
    }

    private void buildOrdinaryView(ItemStack stack, List<String> tooltip) {
        // Keeps only the first line of the tooltip, as given, and drops everything below it.
        if (tooltip.size() > 1) tooltip.subList(1, tooltip.size()).clear();
        long level = ArmorProgressApi.getLevel(stack);
        long experience = ArmorProgressApi.getExperience(stack);
        long needed = ArmorLevelFormula.getXpToNext(level);
        long remaining = ArmorLevelFormula.getRemainingXp(level, experience);
        // Levels beyond the int range are capped at Integer.MAX_VALUE for the title lookup.
        String title = ToolLevelEngine.getDisplayTitle(level > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) level);
        // Inserts after the first line, or at index 0 if the tooltip arrived empty.
        int insertAt = Math.min(1, tooltip.size());
        tooltip.add(insertAt++, TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmaster.level") + ": " + TextFormatting.AQUA + title + TextFormatting.GRAY + " (" + formatLong(level) + ")");
        tooltip.add(insertAt++, TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmaster.xp") + ": " + TextFormatting.AQUA + formatLong(experience) + TextFormatting.GRAY + " / " + formatLong(needed));
        tooltip.add(insertAt++, TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmaster.xp_to_next") + ": " + TextFormatting.AQUA + formatLong(remaining));
        tooltip.add(insertAt++, TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmaster.free_modifiers") + ": " + TextFormatting.AQUA + ArmorProgressApi.getFreeModifiers(stack));
        tooltip.add(insertAt++, "");

        int maximumDurability = getMaximumDurability(stack);
        // Current durability is the maximum minus the damage, never below zero.
        int currentDurability = Math.max(0, maximumDurability - stack.func_77952_i());
        tooltip.add(insertAt++, TextFormatting.GRAY + I18n.func_135052_a("tooltip.tinkersmaster.durability") + ": " + TextFormatting.GREEN + currentDurability + TextFormatting.GRAY + " / " + TextFormatting.GREEN + maximumDurability);
        // Both stats read as 0 when the "Stats" compound or the key is absent.
        double defense = getArmorStat(stack, "Defense");
        double toughness = getArmorStat(stack, "Toughness");
        tooltip.add(insertAt++, TextFormatting.GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_defense") + ": " + TextFormatting.AQUA + formatStat(defense));
        tooltip.add(insertAt++, TextFormatting.GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_toughness") + ": " + TextFormatting.BLUE + formatStat(toughness));
        tooltip.add(insertAt++, "");
        tooltip.add(insertAt++, TextFormatting.DARK_GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_shift_hint"));
        tooltip.add(insertAt++, TextFormatting.DARK_GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_ctrl_hint"));
        tooltip.add(insertAt, TextFormatting.DARK_GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_statistics_hint", TooltipPaginationClient.SHOW_STATISTICS.getDisplayName()));
    }

    private void buildStatisticsView(ItemStack stack, List<String> tooltip) {
        if (tooltip.size() > 1) tooltip.subList(1, tooltip.size()).clear();
        int insertAt = Math.min(1, tooltip.size());
        tooltip.add(insertAt++, TextFormatting.LIGHT_PURPLE + I18n.func_135052_a("tooltip.tinkersmaster.armor_statistics"));
        tooltip.add(insertAt++, "");
        tooltip.add(insertAt++, TextFormatting.GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_damage_received") + ": " + TextFormatting.RED + formatStat(ArmorStatisticsData.getDamageReceived(stack)));
        tooltip.add(insertAt++, TextFormatting.GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_durability_consumed") + ": " + TextFormatting.GOLD + formatLong(ArmorStatisticsData.getDurabilityConsumed(stack)));
        tooltip.add(insertAt++, TextFormatting.GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_worn_time") + ": " + TextFormatting.AQUA + formatDuration(ArmorStatisticsData.getWornTicks(stack)));
        tooltip.add(insertAt++, "");
        tooltip.add(insertAt++, TextFormatting.DARK_GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_shift_hint"));
        tooltip.add(insertAt, TextFormatting.DARK_GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_ctrl_hint"));
    }

    private static String formatDuration(long ticks) {
        // Shows days, hours and minutes once a day is reached, otherwise hours, minutes and
        // seconds, otherwise only minutes and seconds. For example, 75 000 ticks is 3 750 s, which
        // gives 1 h 2 min 30 s. Then 1 728 000 ticks is 86 400 s, which gives 1 day 0 h 0 min.
        long totalSeconds = Math.max(0L, ticks / 20L);
        long days = totalSeconds / 86400L;
        long hours = (totalSeconds % 86400L) / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (days > 0L) return I18n.func_135052_a("tooltip.tinkersmaster.duration_days", days, hours, minutes);
        if (hours > 0L) return I18n.func_135052_a("tooltip.tinkersmaster.duration_hours", hours, minutes, seconds);
        return I18n.func_135052_a("tooltip.tinkersmaster.duration_minutes", minutes, seconds);
    }

    private void buildShiftView(ItemStack stack, List<String> tooltip) {
        if (tooltip.size() > 1) tooltip.subList(1, tooltip.size()).clear();
        int insertAt = Math.min(1, tooltip.size());
        tooltip.add(insertAt++, TextFormatting.GOLD + I18n.func_135052_a("tooltip.tinkersmaster.material_properties"));
        // Traits are collected first so that collectModifierLines can leave out identifiers
        // already listed as material properties.
        Map<String, ITrait> materialTraits = collectMaterialTraits(stack);
        if (materialTraits.isEmpty()) tooltip.add(insertAt++, TextFormatting.DARK_GRAY + "- " + I18n.func_135052_a("tooltip.tinkersmaster.none"));
        else for (ITrait trait : materialTraits.values()) tooltip.add(insertAt++, TextFormatting.GRAY + "- " + TextFormatting.AQUA + trait.getLocalizedName());

        tooltip.add(insertAt++, "");
        tooltip.add(insertAt++, TextFormatting.LIGHT_PURPLE + I18n.func_135052_a("tooltip.tinkersmaster.modifiers"));
        List<String> modifierLines = collectModifierLines(stack, materialTraits);
        if (modifierLines.isEmpty()) {
            tooltip.add(insertAt++, TextFormatting.DARK_GRAY + "- " + I18n.func_135052_a("tooltip.tinkersmaster.none"));
        } else {
            int perPage = Math.max(1, TinkersMaster.tooltipModifiersPerPage);
            int totalPages = Math.max(1, (modifierLines.size() + perPage - 1) / perPage);
            int page = TooltipPaginationClient.setContext(stack, totalPages);
            // Clamping both indices means a page index past the end yields an empty slice instead
            // of an exception.
            int fromIndex = Math.min(page * perPage, modifierLines.size());
            int toIndex = Math.min(fromIndex + perPage, modifierLines.size());
            for (int i = fromIndex; i < toIndex; i++) tooltip.add(insertAt++, modifierLines.get(i));
            // The page counter and key hint appear only when there is more than one page.
            if (totalPages > 1) {
                tooltip.add(insertAt++, "");
                tooltip.add(insertAt++, TextFormatting.LIGHT_PURPLE + I18n.func_135052_a("tooltip.tinkersmaster.page", page + 1, totalPages));
                tooltip.add(insertAt++, TextFormatting.DARK_GRAY + I18n.func_135052_a("tooltip.tinkersmaster.pagination_hint", TooltipPaginationClient.PREVIOUS_PAGE.getDisplayName(), TooltipPaginationClient.NEXT_PAGE.getDisplayName()));
            }
        }
        tooltip.add(insertAt++, "");
        tooltip.add(insertAt, TextFormatting.DARK_GRAY + I18n.func_135052_a("tooltip.tinkersmaster.armor_ctrl_hint"));
    }

    private static List<String> collectModifierLines(ItemStack stack, Map<String, ITrait> materialTraits) {
        List<String> result = new ArrayList<String>();
        NBTTagList modifiers = TagUtil.getModifiersTagList(stack);
        for (int i = 0; i < modifiers.func_74745_c(); i++) {
            NBTTagCompound modifierTag = modifiers.func_150305_b(i);
            ModifierNBT modifierData = ModifierNBT.readTag(modifierTag);
            String identifier = modifierData.identifier;
            // Skips entries without an identifier and entries already shown as material traits.
            if (identifier == null || identifier.isEmpty() || materialTraits.containsKey(identifier)) continue;
            IModifier modifier = TinkerRegistry.getModifier(identifier);
            // Unregistered and hidden modifiers are not listed, and neither is a modifier whose
            // tooltip text is empty.
            if (modifier == null || modifier.isHidden()) continue;
            String text = modifier.getTooltip(modifierTag, false);
            if (text != null && !text.isEmpty()) result.add(TextFormatting.GRAY + "- " + TextFormatting.WHITE + text);
        }
        return result;
    }

    /**
     * Pairs the i-th required component with the i-th base material and stops at the shorter of
     * the two lists. Entries with an empty id, an unknown material or a null component are
     * skipped. The LinkedHashMap keeps the order in which traits are first seen, and putIfAbsent
     * lists a trait shared by several parts only once, keyed by its identifier.
     */
    private static Map<String, ITrait> collectMaterialTraits(ItemStack stack) {
        Map<String, ITrait> result = new LinkedHashMap<String, ITrait>();
        List<PartMaterialType> components = getRequiredComponents(stack);
        if (components.isEmpty()) return result;
        NBTTagList materials = TagUtil.getBaseMaterialsTagList(stack);
        int count = Math.min(components.size(), materials.func_74745_c());
        for (int i = 0; i < count; i++) {
            String materialId = materials.func_150307_f(i);
            if (materialId == null || materialId.isEmpty()) continue;
            Material material = TinkerRegistry.getMaterial(materialId);
            if (material == null || material == Material.UNKNOWN) continue;
            PartMaterialType component = components.get(i);
            if (component == null) continue;
            for (ITrait trait : component.getApplicableTraitsForMaterial(material)) {
                if (trait != null && !trait.isHidden()) result.putIfAbsent(trait.getIdentifier(), trait);
            }
        }
        return result;
    }

    /**
     * Looks up a public no-argument getRequiredComponents on the item's runtime class. Any
     * reflective failure or non-list result gives an empty list, which leaves the trait section
     * showing "none". The element type is not checked.
     */
    @SuppressWarnings("unchecked")
    private static List<PartMaterialType> getRequiredComponents(ItemStack stack) {
        try {
            Method method = stack.func_77973_b().getClass().getMethod("getRequiredComponents");
            Object value = method.invoke(stack.func_77973_b());
            if (value instanceof List) return (List<PartMaterialType>) value;
        } catch (ReflectiveOperationException | LinkageError ignored) {}
        return Collections.emptyList();
    }

    /**
     * Uses the item's own maximum when it is positive. Otherwise it falls back to the stored
     * "Durability" stat, rounded, so 250.6 gives 251.
     */
    private static int getMaximumDurability(ItemStack stack) {
        int maximum = Math.max(0, stack.func_77958_k());
        if (maximum > 0) return maximum;
        double stored = getArmorStat(stack, "Durability");
        // Stored values at or above the int range saturate to Integer.MAX_VALUE instead of
        // overflowing in the cast.
        if (stored >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return Math.max(0, (int) Math.round(stored));
    }

    /**
     * Returns 0 when the stack has no tag, no "Stats" compound or no value under the key.
     */
    private static double getArmorStat(ItemStack stack, String key) {
        if (!stack.func_77942_o()) return 0.0D;
        NBTTagCompound root = stack.func_77978_p();
        if (root == null || !root.func_150297_b("Stats", 10)) return 0.0D;
        NBTTagCompound stats = root.func_74775_l("Stats");
        return stats.func_150297_b(key, 99) ? stats.func_74769_h(key) : 0.0D;
    }

    private static String formatStat(double value) {
        // NaN and infinite values print as "0", and negatives are clamped to 0 before formatting.
        if (Double.isNaN(value) || Double.isInfinite(value)) return "0";
        synchronized (STAT_FORMAT) { return STAT_FORMAT.format(Math.max(0.0D, value)); }
    }

    private static String formatLong(long value) {
        // Groups digits and then swaps the commas for spaces, so 1234567 becomes "1 234 567";
        // negatives show as 0.
        return String.format(Locale.ROOT, "%,d", Math.max(0L, value)).replace(',', ' ');
    }
}
