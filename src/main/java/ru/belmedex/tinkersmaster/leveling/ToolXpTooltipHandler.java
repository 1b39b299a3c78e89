package ru.belmedex.tinkersmaster.leveling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.client.TooltipPaginationClient;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TemperingUtil;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.tinkering.PartMaterialType;
import slimeknights.tconstruct.library.tinkering.TinkersItem;
import slimeknights.tconstruct.library.traits.ITrait;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.ToolHelper;

public class ToolXpTooltipHandler {

    /**
     * LOWEST priority makes this handler run after those at higher priority, so the lines they add
     * are already in the list for findLine to locate and trim.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onTooltip(ItemTooltipEvent event) {
        if (!TinkersMaster.enableXpSystem) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if(!TinkerToolUtil.isTinkerMasteryTool(stack)) return;

        // When GuiScreen.func_146271_m() is true the tooltip is left as other handlers built it,
        // with nothing trimmed or added here.
        if (GuiScreen.func_146271_m()) {
            return;
        }

        List<String> tooltip = event.getToolTip();

        // The checks run in order, so the first branch wins when its condition and the statistics
        // key both hold; the ordinary view is used only when neither is active.
        if (GuiScreen.func_146272_n()) {
            buildShiftView(stack, tooltip);
        } else if (TooltipPaginationClient.isStatisticsKeyDown()) {
            buildStatisticsView(stack, tooltip);
        } else {
            buildOrdinaryView(stack, tooltip);
        }
    }

    private void buildOrdinaryView(ItemStack stack, List<String> tooltip) {
        // Trimming runs first so the inserted lines follow the name directly instead of the
        // original stat block.
        compactOriginalTConstructTooltip(tooltip);

        int level = ToolLevelData.getLevel(stack);
        double xp = ToolLevelData.getXp(stack);
        long neededXp = ToolLevelEngine.getXpToNext(level);
        // Clamped so a tool holding more XP than the next level needs shows 0 rather than a
        // negative amount, e.g. needed 1000 and xp 1200 gives 0.
        double xpLeft = Math.max(0.0D, neededXp - xp);
        String title = ToolLevelEngine.getDisplayTitle(level);

        // Inserting at index 1 keeps the item name as the first line; on an empty list the index
        // falls back to 0.
        int insertIndex = Math.min(1, tooltip.size());
        tooltip.add(insertIndex++, TextFormatting.DARK_AQUA +
                I18n.func_135052_a("tooltip.tinkersmaster.level") + ": " +
                TextFormatting.AQUA + title + TextFormatting.GRAY + " (" + level + ")");
        tooltip.add(insertIndex++, TextFormatting.DARK_AQUA +
                I18n.func_135052_a("tooltip.tinkersmaster.xp") + ": " +
                TextFormatting.AQUA + formatXp(xp) + TextFormatting.GRAY + " / " + formatXp(neededXp));
        tooltip.add(insertIndex++, TextFormatting.DARK_AQUA +
                I18n.func_135052_a("tooltip.tinkersmaster.xp_to_next") + ": " +
                TextFormatting.AQUA + formatXp(xpLeft));
        tooltip.add(insertIndex++, TextFormatting.DARK_AQUA +
                I18n.func_135052_a("tooltip.tinkersmaster.free_modifiers") + ": " +
                TextFormatting.AQUA + ToolLevelEngine.getFreeModifiers(stack));
        // All tempering lines appear only for a tempered stack. The repairs line is always shown
        // for it, while the bonus and ready lines depend on their own checks below.
        if (TemperingUtil.hasTempering(stack)) {
            tooltip.add(insertIndex++, TextFormatting.GOLD + I18n.func_135052_a("tooltip.tinkersmaster.tempering") + ": " +
                    TextFormatting.YELLOW + TemperingUtil.getRepairs(stack) + TextFormatting.GRAY + " / " + TemperingUtil.getMaxRepairs());
            int durability = TemperingUtil.getBonusPercent(TemperingUtil.getDurabilityBonus(stack));
            int mining = TemperingUtil.getBonusPercent(TemperingUtil.getMiningSpeedBonus(stack));
            int attack = TemperingUtil.getBonusPercent(TemperingUtil.getAttackDamageBonus(stack));
            // The bonus line is left out when all three percentages are zero.
            if (durability > 0 || mining > 0 || attack > 0) {
                tooltip.add(insertIndex++, TextFormatting.GOLD + I18n.func_135052_a("tooltip.tinkersmaster.tempering_bonuses", durability, mining, attack));
            }
            if (TemperingUtil.wasBroken(stack)) {
                tooltip.add(insertIndex++, TextFormatting.DARK_RED + I18n.func_135052_a("tooltip.tinkersmaster.tempering_ready"));
            }
        }

        // Each add advances insertIndex so the next line lands just below it and the original
        // lines below stay in their order.
        tooltip.add(insertIndex++, "");

        int currentDurability = ToolHelper.getCurrentDurability(stack);
        int maxDurability = ToolHelper.getMaxDurability(stack);

        tooltip.add(insertIndex++, TextFormatting.GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.durability") + ": " +
                TextFormatting.GREEN + currentDurability + TextFormatting.GRAY + " / " + TextFormatting.GREEN + maxDurability);

        int harvestLevel = ToolHelper.getHarvestLevelStat(stack);
        tooltip.add(insertIndex++, TextFormatting.GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.harvest_level") + ": " +
                TextFormatting.AQUA + getHarvestLevelName(harvestLevel));

        float miningSpeed = ToolHelper.getActualMiningSpeed(stack);
        tooltip.add(insertIndex++, TextFormatting.GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.mining_speed") + ": " +
                TextFormatting.BLUE + formatStat(miningSpeed));

        tooltip.add(insertIndex++, "");
        tooltip.add(insertIndex++, TextFormatting.DARK_GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.statistics_hint", TooltipPaginationClient.SHOW_STATISTICS.getDisplayName()));
        // The last add does not advance the index because nothing follows it.
        tooltip.add(insertIndex, "");
    }

    /**
     * Builds the statistics page. Everything between the name and the translated
     * "item.modifiers.mainhand" line is removed first, or everything after the name if that line
     * is absent. The new lines then go in at index 1.
     */
    private void buildStatisticsView(ItemStack stack, List<String> tooltip) {
        int mainhand = findLine(tooltip, I18n.func_135052_a("item.modifiers.mainhand"));
        int removeTo = mainhand >= 0 ? mainhand : tooltip.size();
        // removeTo of 0 or 1 means no lines sit between the name and the cut point, so the clear
        // is skipped.
        if (removeTo > 1) {
            tooltip.subList(1, removeTo).clear();
        }

        int insertIndex = Math.min(1, tooltip.size());
        tooltip.add(insertIndex++, TextFormatting.GOLD +
                I18n.func_135052_a("tooltip.tinkersmaster.statistics"));

        long blocksMined = ToolStatisticsData.getBlocksMined(stack);
        long mobsKilled = ToolStatisticsData.getMobsKilled(stack);
        long rangedHits = ToolStatisticsData.getRangedHits(stack);
        long rangedKills = ToolStatisticsData.getRangedKills(stack);

        long arrowsFired = ToolStatisticsData.getArrowsFired(stack);
        long criticalHits = ToolStatisticsData.getCriticalHits(stack);
        long bossKills = ToolStatisticsData.getBossKills(stack);
        long modifierActivations = ToolStatisticsData.getTotalModifierActivations(stack);
        double totalDamageDealt = ToolStatisticsData.getTotalDamageDealt(stack);
        double highestHit = ToolStatisticsData.getHighestHit(stack);

        double totalXpGained = ToolStatisticsData.getTotalXpGained(stack);
        long fullRepairs = ToolStatisticsData.getFullRepairs(stack);

        // Total XP gained and full repairs are always shown, even at zero. Every counter below is
        // shown only when it is positive.
        tooltip.add(insertIndex++, TextFormatting.GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.total_xp_gained") + ": " +
                TextFormatting.AQUA + formatXp(totalXpGained));
        tooltip.add(insertIndex++, TextFormatting.GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.full_repairs") + ": " +
                TextFormatting.LIGHT_PURPLE + formatLong(fullRepairs));

        if (blocksMined > 0) {
            tooltip.add(insertIndex++, TextFormatting.GRAY +
                    I18n.func_135052_a("tooltip.tinkersmaster.blocks_mined") + ": " +
                    TextFormatting.GREEN + formatLong(blocksMined));
        }
        if (mobsKilled > 0) {
            tooltip.add(insertIndex++, TextFormatting.GRAY +
                    I18n.func_135052_a("tooltip.tinkersmaster.mobs_killed") + ": " +
                    TextFormatting.RED + formatLong(mobsKilled));
        }
        if (rangedHits > 0) {
            tooltip.add(insertIndex++, TextFormatting.GRAY +
                    I18n.func_135052_a("tooltip.tinkersmaster.ranged_hits") + ": " +
                    TextFormatting.YELLOW + formatLong(rangedHits));
        }
        if (rangedKills > 0) {
            tooltip.add(insertIndex++, TextFormatting.GRAY +
                    I18n.func_135052_a("tooltip.tinkersmaster.ranged_kills") + ": " +
                    TextFormatting.DARK_RED + formatLong(rangedKills));
        }

        // The advanced header and its blank separator appear only if at least one advanced value
        // is positive, so a tool with none of them gets no empty section.
        if (arrowsFired > 0 || criticalHits > 0 || bossKills > 0 || modifierActivations > 0 ||
                totalDamageDealt > 0.0D || highestHit > 0.0D) {

            tooltip.add(insertIndex++, "");
            tooltip.add(insertIndex++, TextFormatting.DARK_PURPLE +
                    I18n.func_135052_a("tooltip.tinkersmaster.advanced_statistics"));

            if (arrowsFired > 0) {
                tooltip.add(insertIndex++, TextFormatting.GRAY +
                        I18n.func_135052_a("tooltip.tinkersmaster.arrows_fired") + ": " +
                        TextFormatting.YELLOW + formatLong(arrowsFired));
            }
            if (criticalHits > 0) {
                tooltip.add(insertIndex++, TextFormatting.GRAY +
                        I18n.func_135052_a("tooltip.tinkersmaster.critical_hits") + ": " +
                        TextFormatting.GOLD + formatLong(criticalHits));
            }
            if (bossKills > 0) {
                tooltip.add(insertIndex++, TextFormatting.GRAY +
                        I18n.func_135052_a("tooltip.tinkersmaster.boss_kills") + ": " +
                        TextFormatting.DARK_RED + formatLong(bossKills));
            }
            if (totalDamageDealt > 0.0D) {
                tooltip.add(insertIndex++, TextFormatting.GRAY +
                        I18n.func_135052_a("tooltip.tinkersmaster.total_damage") + ": " +
                        TextFormatting.RED + formatStat(totalDamageDealt));
            }
            if (highestHit > 0.0D) {
                tooltip.add(insertIndex++, TextFormatting.GRAY +
                        I18n.func_135052_a("tooltip.tinkersmaster.highest_hit") + ": " +
                        TextFormatting.RED + formatStat(highestHit));
            }
            if (modifierActivations > 0) {
                tooltip.add(insertIndex++, TextFormatting.GRAY +
                        I18n.func_135052_a("tooltip.tinkersmaster.modifier_activations") + ": " +
                        TextFormatting.LIGHT_PURPLE + formatLong(modifierActivations));
            }
        }

        // Ends with a blank line and a hint naming the statistics key binding; the final add does
        // not advance the index.
        tooltip.add(insertIndex++, "");
        tooltip.add(insertIndex, TextFormatting.DARK_GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.statistics_release_hint", TooltipPaginationClient.SHOW_STATISTICS.getDisplayName()));
    }

    /**
     * Builds the materials and modifiers page after the same trim as the statistics view. It reads
     * the stack's modifier tag list, shows traits from collectMaterialTraits first, and then shows
     * the remaining visible modifiers one page at a time.
     */
    private void buildShiftView(ItemStack stack, List<String> tooltip) {
        int mainhand = findLine(tooltip, I18n.func_135052_a("item.modifiers.mainhand"));
        int removeTo = mainhand >= 0 ? mainhand : tooltip.size();
        if (removeTo > 1) {
            tooltip.subList(1, removeTo).clear();
        }

        int insertIndex = Math.min(1, tooltip.size());

        NBTTagList modifierList = TagUtil.getModifiersTagList(stack);

        Set<String> installedModifierIds = new HashSet<>();
        for (int i = 0; i < modifierList.func_74745_c(); i++) {
            NBTTagCompound nbt = modifierList.func_150305_b(i);
            ModifierNBT data = ModifierNBT.readTag(nbt);

            if (data.identifier != null && !data.identifier.isEmpty()) {
                installedModifierIds.add(data.identifier);
            }
        }

        tooltip.add(insertIndex++, TextFormatting.GOLD +
                I18n.func_135052_a("tooltip.tinkersmaster.material_properties"));

        Map<String, ITrait> materialTraits = collectMaterialTraits(stack);
        int materialCount = 0;

        // Hidden and null traits are already dropped by collectMaterialTraits, so this check only
        // repeats that filter.
        for (ITrait trait : materialTraits.values()) {
            if (trait == null || trait.isHidden()) continue;

            tooltip.add(insertIndex++, TextFormatting.GRAY + "- " +
                    TextFormatting.AQUA + trait.getLocalizedName());
            materialCount++;
        }

        // A "none" line keeps the section from appearing as a bare header when no trait is
        // visible.
        if (materialCount == 0) {
            tooltip.add(insertIndex++, TextFormatting.DARK_GRAY + "- " +
                    I18n.func_135052_a("tooltip.tinkersmaster.none"));
        }

        tooltip.add(insertIndex++, "");
        tooltip.add(insertIndex++, TextFormatting.LIGHT_PURPLE +
                I18n.func_135052_a("tooltip.tinkersmaster.modifiers"));

        // Modifier lines are collected first so the total is known before paging.
        List<String> modifierLines = new ArrayList<>();

        for (int i = 0; i < modifierList.func_74745_c(); i++) {
            NBTTagCompound nbt = modifierList.func_150305_b(i);
            ModifierNBT data = ModifierNBT.readTag(nbt);

            // Entries without an identifier cannot be looked up in the registry and are skipped.
            if (data.identifier == null || data.identifier.isEmpty()) {
                continue;
            }

            // Material traits are already listed in the section above
            if (materialTraits.containsKey(data.identifier)) {
                continue;
            }

            IModifier modifier = TinkerRegistry.getModifier(data.identifier);

            // Identifiers the registry does not know and modifiers marked hidden produce no line.
            if (modifier == null) continue;
            if (modifier.isHidden()) continue;

            // The line text comes from modifier.getTooltip using the entry's own compound tag.
            String line =
                    TextFormatting.GRAY + "- " +
                            TextFormatting.WHITE + modifier.getTooltip(nbt, false);

            long activations = ToolStatisticsData.getModifierActivations(stack, data.identifier);

            // The activation count is appended only when at least one activation is recorded for
            // this identifier.
            if (activations > 0) {
                line += TextFormatting.DARK_GRAY + " " +
                        I18n.func_135052_a("tooltip.tinkersmaster.activation_suffix", formatLong(activations));
            }

            modifierLines.add(line);
        }

        if (modifierLines.isEmpty()) {
            tooltip.add(insertIndex++, TextFormatting.DARK_GRAY + "- " +
                    I18n.func_135052_a("tooltip.tinkersmaster.none"));
        } else {
            // pageSize is at least 1 even if the config value is 0 or negative, which keeps the
            // division below safe. totalPages is the ceiling of lines/pageSize; for example 7
            // lines with pageSize 3 gives (7 + 2) / 3 = 3 pages.
            int pageSize = Math.max(1, TinkersMaster.tooltipModifiersPerPage);
            int totalPages = Math.max(1, (modifierLines.size() + pageSize - 1) / pageSize);
            // TooltipPaginationClient.setContext receives the stack and page count and returns the
            // page index to show, counted from 0.
            int currentPage = TooltipPaginationClient.setContext(stack, totalPages);

            // Both bounds are clamped to the list size so a returned page past the end shows
            // nothing rather than throwing. With 7 lines, pageSize 3 and page 2: from = 6, to = 7,
            // so one line is shown.
            int from = Math.min(currentPage * pageSize, modifierLines.size());
            int to = Math.min(from + pageSize, modifierLines.size());

            for (int i = from; i < to; i++) {
                tooltip.add(insertIndex++, modifierLines.get(i));
            }

            // The page number and the hint naming the previous and next page keys appear only when
            // there is more than one page.
            if (totalPages > 1) {
                tooltip.add(insertIndex++, "");
                tooltip.add(insertIndex++, TextFormatting.LIGHT_PURPLE +
                        I18n.func_135052_a("tooltip.tinkersmaster.page", currentPage + 1, totalPages));
                tooltip.add(insertIndex++, TextFormatting.DARK_GRAY +
                        I18n.func_135052_a("tooltip.tinkersmaster.pagination_hint", previousPageKeyName(), nextPageKeyName()));
            }
        }

        tooltip.add(insertIndex++, "");
        tooltip.add(insertIndex, TextFormatting.DARK_GRAY +
                I18n.func_135052_a("tooltip.tinkersmaster.ctrl_materials_hint"));
    }

    /**
     * Gathers the visible traits of the materials in the tool's parts, keyed by trait identifier.
     * The LinkedHashMap keeps first-seen order, following the part order, and putIfAbsent keeps
     * one entry when several parts share a trait. Items that are not a TinkersItem give an empty
     * map.
     */
    private Map<String, ITrait> collectMaterialTraits(ItemStack stack) {
        Map<String, ITrait> traits = new LinkedHashMap<>();

        if (!(stack.func_77973_b() instanceof TinkersItem)) {
            return traits;
        }

        TinkersItem tool = (TinkersItem) stack.func_77973_b();
        List<PartMaterialType> components = tool.getRequiredComponents();
        NBTTagList materialList = TagUtil.getBaseMaterialsTagList(stack);

        // Taking the smaller size keeps both components.get(i) and the material list lookup in
        // range when the stored material list and the tool's required parts differ in length.
        int activeComponentCount = Math.min(components.size(), materialList.func_74745_c());

        for (int i = 0; i < activeComponentCount; i++) {
            String materialId = materialList.func_150307_f(i);

            if (materialId == null || materialId.isEmpty()) {
                continue;
            }

            Material material = TinkerRegistry.getMaterial(materialId);
            // Material.UNKNOWN is treated the same as a missing material, so it adds no traits.
            if (material == null || material == Material.UNKNOWN) {
                continue;
            }

            PartMaterialType component = components.get(i);

            // Each part type decides which of the material's traits apply to it, so the same
            // material can add different traits in different parts.
            for (ITrait trait : component.getApplicableTraitsForMaterial(material)) {
                if (trait == null || trait.isHidden()) continue;

                traits.putIfAbsent(trait.getIdentifier(), trait);
            }
        }

        return traits;
    }

    // Drops the stat lines Tinkers' Construct puts before its shift and ctrl hints
    private void compactOriginalTConstructTooltip(List<String> tooltip) {
        // Everything between the name and the hold-shift hint is removed. holdShift > 1 ensures at
        // least one line lies between them; a missing hint (-1) or one at index 0 or 1 leaves the
        // list alone.
        int holdShift = findLine(tooltip, I18n.func_135052_a("tooltip.tool.holdShift"));

        if (holdShift > 1) {
            tooltip.subList(1, holdShift).clear();
        }

        // Both lines are looked up after the first removal because that removal shifts the
        // indices.
        int holdCtrl = findLine(tooltip, I18n.func_135052_a("tooltip.tool.holdCtrl"));
        int mainhand = findLine(tooltip, I18n.func_135052_a("item.modifiers.mainhand"));

        // Removes the lines strictly between the hold-ctrl hint and the mainhand line. The check
        // requires both lines to be found, in that order, with at least one line between them.
        if (holdCtrl >= 0 && mainhand > holdCtrl + 1) {
            tooltip.subList(holdCtrl + 1, mainhand).clear();
        }
    }

    /**
     * Returns the display text for the key code of the previous-page binding, used in the
     * pagination hint.
     */
    private String previousPageKeyName() {
        return GameSettings.func_74298_c(TooltipPaginationClient.PREVIOUS_PAGE.func_151463_i());
    }

    private String nextPageKeyName() {
        return GameSettings.func_74298_c(TooltipPaginationClient.NEXT_PAGE.func_151463_i());
    }

    /**
     * Returns the index of the first line equal to expected after both pass through clean, or -1
     * if none matches. Callers compare results with >= 0 or > 1 to tell a match from -1.
     */
    private int findLine(List<String> tooltip, String expected) {
        String expectedClean = clean(expected);

        for (int i = 0; i < tooltip.size(); i++) {
            if (clean(tooltip.get(i)).equals(expectedClean)) {
                return i;
            }
        }

        return -1;
    }

    private String clean(String value) {
        // A null value becomes "", and a null result of TextFormatting.func_110646_a also becomes
        // "", so the equals call in findLine never runs on null.
        String clean = TextFormatting.func_110646_a(value == null ? "" : value);
        return clean == null ? "" : clean.trim();
    }

    /**
     * Levels 0 to 4 have their own translation keys. Any other level, such as 5 or -1, uses the
     * generic "custom" key with the number as its argument.
     */
    private String getHarvestLevelName(int level) {
        switch (level) {
            case 0: return I18n.func_135052_a("tooltip.tinkersmaster.harvest.wood");
            case 1: return I18n.func_135052_a("tooltip.tinkersmaster.harvest.stone");
            case 2: return I18n.func_135052_a("tooltip.tinkersmaster.harvest.iron");
            case 3: return I18n.func_135052_a("tooltip.tinkersmaster.harvest.diamond");
            case 4: return I18n.func_135052_a("tooltip.tinkersmaster.harvest.cobalt");
            default: return I18n.func_135052_a("tooltip.tinkersmaster.harvest.custom", level);
        }
    }

    /**
     * Values within 1e-6 of a whole number print as an integer, e.g. 3.0000001 gives "3".
     * Otherwise the value gets two decimals and trailing zeros and a trailing dot are dropped,
     * e.g. 2.5 gives "2.50" and then "2.5".
     */
    private String formatStat(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.000001D) {
            return Long.toString(Math.round(value));
        }

        String s = String.format(Locale.ROOT, "%.2f", value);
        s = s.replaceAll("0+$", "");
        // Needed for values just outside the tolerance: 10.004 formats as "10.00", and dropping
        // the zeros leaves "10.", which this line turns into "10".
        s = s.replaceAll("\\.$", "");
        return s;
    }

    /**
     * The float version of formatStat, with a looser 0.001 tolerance. It strips zeros and the dot
     * with loops instead of regexes, e.g. 1.2 gives "1.20" and then "1.2".
     */
    private String formatStat(float value) {
        if (Math.abs(value - Math.round(value)) < 0.001F) {
            return String.valueOf(Math.round(value));
        }

        String s = String.format(Locale.ROOT, "%.2f", value);
        while (s.endsWith("0")) {
            s = s.substring(0, s.length() - 1);
        }
        if (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Negative values show as 0, and groups of thousands are separated by spaces, e.g. 1234567
     * gives "1 234 567".
     */
    private String formatLong(long value) {
        return String.format(Locale.ROOT, "%,d", Math.max(0L, value)).replace(',', ' ');
    }

    /**
     * Large values are shortened with a suffix: 2,345,678 gives "2.35M", 1,500 gives "1.5k", and
     * 3,000,000,000 gives "3.00B". Values below 1,000 are floored to a whole number, so 999.9
     * gives "999".
     */
    private String formatXp(double xp) {
        if (xp >= 1_000_000_000.0D) {
            return String.format(Locale.ROOT, "%.2fB", xp / 1_000_000_000.0D);
        } else if (xp >= 1_000_000.0D) {
            return String.format(Locale.ROOT, "%.2fM", xp / 1_000_000.0D);
        } else if (xp >= 1_000.0D) {
            return String.format(Locale.ROOT, "%.1fk", xp / 1_000.0D);
        }

        return String.valueOf((long) Math.floor(xp));
    }
}
