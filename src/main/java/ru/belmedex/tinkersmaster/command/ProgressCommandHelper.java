/*
 * Parsing and display helpers for admin commands that change tool progress. The parse methods turn
 * argument strings into bounded non-negative numbers and report bad input with the invalid_number
 * key and the original text. isSilent checks for an optional silent flag. sendProgress sends one
 * translated line summarising a tool's owner, title, level, XP and free modifiers.
 */
package ru.belmedex.tinkersmaster.command;

import java.util.Locale;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentTranslation;

import ru.belmedex.tinkersmaster.leveling.ToolLevelData;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;

public final class ProgressCommandHelper {

    /**
     * Upper bounds for the parse methods; values above them are rejected, not clamped.
     */
    public static final int MAX_ADMIN_LEVEL = 1_000_000;
    public static final double MAX_ADMIN_XP = 1.0E300D;

    private ProgressCommandHelper() {
    }

    public static double parseNonNegativeDouble(String value) throws CommandException {
        double parsed;

        try {
            parsed = Double.parseDouble(value);
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.tinkersmaster.error.invalid_number", value);
        }

        // Double.parseDouble accepts "NaN" and "Infinity", so both are rejected here, along with
        // negatives and anything above MAX_ADMIN_XP.
        if (Double.isNaN(parsed) || Double.isInfinite(parsed) || parsed < 0.0D || parsed > MAX_ADMIN_XP) {
            throw new CommandException("commands.tinkersmaster.error.invalid_number", value);
        }

        return parsed;
    }

    public static int parseNonNegativeInt(String value) throws CommandException {
        int parsed;

        try {
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            throw new CommandException("commands.tinkersmaster.error.invalid_number", value);
        }

        if (parsed < 0 || parsed > MAX_ADMIN_LEVEL) {
            throw new CommandException("commands.tinkersmaster.error.invalid_number", value);
        }

        return parsed;
    }

    /**
     * A missing argument means not silent. A present argument must be silent in any letter case,
     * so a misspelt flag raises an error instead of being ignored.
     */
    public static boolean isSilent(String[] args, int index) throws CommandException {
        if (args.length <= index) {
            return false;
        }

        if (!"silent".equalsIgnoreCase(args[index])) {
            throw new CommandException("commands.tinkersmaster.error.expected_silent");
        }

        return true;
    }

    public static void sendProgress(ICommandSender sender, EntityPlayerMP owner, ItemStack tool) {
        int level = ToolLevelData.getLevel(tool);
        double xp = ToolLevelData.getXp(tool);
        long required = ToolLevelEngine.getXpToNext(level);

        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.progress",
                owner.func_70005_c_(),
                tool.func_82833_r(),
                ToolLevelEngine.getDisplayTitle(level),
                level,
                formatNumber(xp),
                formatNumber(required),
                ToolLevelEngine.getFreeModifiers(tool)
        ));
    }

    public static String formatNumber(double value) {
        // The Long.MAX_VALUE check keeps huge whole values such as 1e300 away from Math.round, so
        // they print in full through %.2f instead.
        if (Math.abs(value - Math.rint(value)) < 0.000001D && value <= Long.MAX_VALUE) {
            return formatNumber(Math.round(value));
        }

        return String.format(Locale.ROOT, "%.2f", value)
                .replaceAll("0+$", "")
                .replaceAll("\\.$", "");
    }

    /**
     * Public so callers can format counts the same way: -5 prints as 0 and 1000000 as 1 000 000.
     */
    public static String formatNumber(long value) {
        return String.format(Locale.ROOT, "%,d", Math.max(0L, value)).replace(',', ' ');
    }
}
