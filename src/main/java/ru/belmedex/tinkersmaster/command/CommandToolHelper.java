/*
 * Shared helpers for commands that act on a held tool. requireMainHandTool validates the player's
 * main-hand stack. sendToolInfo then sends a chat report of that stack's level, XP, free
 * modifiers, modifier list, statistics and whether it carries NBT. Numbers pass through the
 * private formatNumber pair, which drops trailing fractional zeros and groups thousands with
 * spaces. The report only reads the stack and changes nothing on it.
 */
package ru.belmedex.tinkersmaster.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

import ru.belmedex.tinkersmaster.leveling.ToolLevelData;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.utils.TagUtil;

public final class CommandToolHelper {

    private CommandToolHelper() {
    }

    /**
     * Throws a translatable error naming the player when the main-hand stack fails
     * TinkerToolUtil.isTinkerMasteryTool, so callers can use the returned stack without further
     * checks.
     */
    public static ItemStack requireMainHandTool(EntityPlayerMP player) throws CommandException {
        ItemStack stack = player.func_184614_ca();

        if (!TinkerToolUtil.isTinkerMasteryTool(stack)) {
            throw new CommandException(
                    "commands.tinkersmaster.error.no_mainhand_tool",
                    player.func_70005_c_()
            );
        }

        return stack;
    }

    /**
     * sender receives the messages while owner is only named in them, so one player can view the
     * report for another player's tool.
     */
    public static void sendToolInfo(ICommandSender sender, EntityPlayerMP owner, ItemStack stack) {
        int level = ToolLevelData.getLevel(stack);
        double xp = ToolLevelData.getXp(stack);
        // XP required for the next level is looked up from the current level, and the xp line
        // shows current xp against it.
        long needed = ToolLevelEngine.getXpToNext(level);
        int freeModifiers = ToolLevelEngine.getFreeModifiers(stack);

        sender.func_145747_a(new TextComponentString(
                TextFormatting.GOLD + "=== "
                        + TextFormatting.YELLOW + stack.func_82833_r()
                        + TextFormatting.GOLD + " ==="
        ));

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.owner",
                owner.func_70005_c_()
        ));

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.level",
                ToolLevelEngine.getDisplayTitle(level),
                level
        ));

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.xp",
                formatNumber(xp),
                formatNumber(needed)
        ));

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.free_modifiers",
                freeModifiers
        ));

        // The count line is sent even when the list is empty; the joined names follow only when
        // there is at least one.
        List<String> modifierNames = readModifierIdentifiers(stack);
        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.modifier_count",
                modifierNames.size()
        ));

        if (!modifierNames.isEmpty()) {
            sender.func_145747_a(new TextComponentString(
                    TextFormatting.GRAY + String.join(", ", modifierNames)
            ));
        }

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.blocks_mined",
                formatNumber(ToolStatisticsData.getBlocksMined(stack))
        ));

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.mobs_killed",
                formatNumber(ToolStatisticsData.getMobsKilled(stack))
        ));

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.total_xp",
                formatNumber(ToolStatisticsData.getTotalXpGained(stack))
        ));

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.full_repairs",
                formatNumber(ToolStatisticsData.getFullRepairs(stack))
        ));

        // A stack whose tag is present but empty reports false, the same as a stack with no tag.
        NBTTagCompound root = stack.func_77978_p();
        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.info.has_nbt",
                root != null && !root.func_82582_d()
        ));
    }

    /**
     * Builds display strings from the stack's modifier tag list in stored order. Entries with a
     * null or empty identifier are skipped, and the level is appended only above 1: identifier
     * haste at level 2 gives "haste 2", while at level 1 it gives just "haste".
     */
    private static List<String> readModifierIdentifiers(ItemStack stack) {
        List<String> result = new ArrayList<>();
        NBTTagList modifiers = TagUtil.getModifiersTagList(stack);

        for (int i = 0; i < modifiers.func_74745_c(); i++) {
            ModifierNBT modifier = ModifierNBT.readTag(modifiers.func_150305_b(i));

            if (modifier.identifier == null || modifier.identifier.isEmpty()) {
                continue;
            }

            String display = modifier.identifier;
            if (modifier.level > 1) {
                display = display + " " + modifier.level;
            }

            result.add(display);
        }

        return result;
    }

    /**
     * Values within 0.000001 of a whole number go to the long overload. Others get two decimals,
     * then trailing zeros and a dangling point are removed: 12.50 becomes 12.5, and 2.999 formats
     * as 3.00, which becomes 3. Negative fractions keep their sign.
     */
    private static String formatNumber(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.000001D) {
            return formatNumber(Math.round(value));
        }

        return String.format(Locale.ROOT, "%.2f", value)
                .replaceAll("0+$", "")
                .replaceAll("\\.$", "");
    }

    private static String formatNumber(long value) {
        // Negatives print as 0, and grouping commas become spaces, so 1234567 prints as 1 234 567.
        return String.format(Locale.ROOT, "%,d", Math.max(0L, value)).replace(',', ' ');
    }
}
