/*
 * Appends a tool's mastery title and level, XP progress, XP left to the next level and free
 * modifier count to its item tooltip. When the stack has tempering, it also adds repairs, bonuses
 * and readiness. Values come from ToolLevelData, ToolLevelEngine and TemperingUtil, and formatXp
 * shortens large XP numbers. Nothing is added while TinkersMastery.enableXpSystem is false or for
 * stacks that are not mastery tools.
 */
package ru.belmedex.tinkersmastery.leveling;

import net.minecraft.client.resources.I18n;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmastery.TinkersMastery;
import ru.belmedex.tinkersmastery.util.TemperingUtil;
import ru.belmedex.tinkersmastery.util.TinkerToolUtil;

public class ToolXpTooltipHandler {
    @SubscribeEvent
    public void onTooltip(ItemTooltipEvent event) {
        if (!TinkersMastery.enableXpSystem) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (!TinkerToolUtil.isTinkerMasteryTool(stack)) {
            return;
        }

        int level = ToolLevelData.getLevel(stack);
        double xp = ToolLevelData.getXp(stack);
        long needed = ToolLevelEngine.getXpToNext(level);
        // Clamped so overshoot never shows as negative: with needed 500, xp 620 gives 0, while xp
        // 120.5 gives 379.5, shown as 379.
        double remaining = Math.max(0.0D, needed - xp);
        String title = ToolLevelEngine.getDisplayTitle(level);

        // Labels are localized through I18n keys, and the title is followed by the raw level
        // number in grey.
        event.getToolTip().add(TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmastery.level") + ": "
                + TextFormatting.AQUA + title + TextFormatting.GRAY + " (" + level + ")");
        event.getToolTip().add(TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmastery.xp") + ": "
                + TextFormatting.AQUA + formatXp(xp) + TextFormatting.GRAY + " / " + formatXp(needed));
        event.getToolTip().add(TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmastery.xp_to_next") + ": "
                + TextFormatting.AQUA + formatXp(remaining));
        event.getToolTip().add(TextFormatting.DARK_AQUA + I18n.func_135052_a("tooltip.tinkersmastery.free_modifiers") + ": "
                + TextFormatting.AQUA + ToolLevelEngine.getFreeModifiers(stack));

        if (TemperingUtil.hasTempering(stack)) {
            event.getToolTip().add(TextFormatting.GOLD + I18n.func_135052_a("tooltip.tinkersmastery.tempering") + ": "
                    + TextFormatting.YELLOW + TemperingUtil.getRepairs(stack) + TextFormatting.GRAY + " / " + TemperingUtil.getMaxRepairs());
            // TemperingUtil.getBonusPercent turns each bonus into a whole percentage before
            // display.
            int durability = TemperingUtil.getBonusPercent(TemperingUtil.getDurabilityBonus(stack));
            int mining = TemperingUtil.getBonusPercent(TemperingUtil.getMiningSpeedBonus(stack));
            int attack = TemperingUtil.getBonusPercent(TemperingUtil.getAttackDamageBonus(stack));
            // The bonus line is skipped when none of the three percentages is positive.
            if (durability > 0 || mining > 0 || attack > 0) {
                event.getToolTip().add(TextFormatting.GOLD + I18n.func_135052_a("tooltip.tinkersmastery.tempering_bonuses", durability, mining, attack));
            }
            if (TemperingUtil.wasBroken(stack)) {
                event.getToolTip().add(TextFormatting.DARK_RED + I18n.func_135052_a("tooltip.tinkersmastery.tempering_ready"));
            }
        }
    }

    /**
     * Picks the largest unit the value reaches: 2500 gives 2.5k and 1234567 gives 1.23M. Values
     * under 1000 are floored, so 999.9 gives 999. String.format uses the default locale, so the
     * decimal separator can differ.
     */
    private String formatXp(double value) {
        if (value >= 1000000000.0D) {
            return String.format("%.2fB", value / 1000000000.0D);
        }
        if (value >= 1000000.0D) {
            return String.format("%.2fM", value / 1000000.0D);
        }
        if (value >= 1000.0D) {
            return String.format("%.1fk", value / 1000.0D);
        }
        return String.valueOf((long) Math.floor(value));
    }
}
