/*
 * Reads or changes the experience on the tool in a player's main hand. execute resolves the player
 * and the tool. It then either shows progress through ProgressCommandHelper.sendProgress, or
 * parses a non-negative decimal amount and an optional silent flag and calls the matching
 * ToolLevelEngine admin method. Afterwards it logs, confirms the change with the formatted amount
 * and the silent flag, and shows progress again.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.command.CommandToolHelper;
import ru.belmedex.tinkersmaster.command.ProgressCommandHelper;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;

public class XpSubCommand implements ISubCommand {
    private static final List<String> ACTIONS = Arrays.asList("get", "add", "remove", "set");

    @Override public String getName() { return "xp"; }
    @Override public String getUsage() { return "/tm xp <player> <get|add|remove|set> [amount] [silent]"; }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 3) throw new WrongUsageException(getUsage());
        EntityPlayerMP target = CommandBase.func_184888_a(server, sender, args[1]);
        ItemStack tool = CommandToolHelper.requireMainHandTool(target);
        String action = args[2].toLowerCase(Locale.ROOT);

        if ("get".equals(action)) {
            if (args.length != 3) throw new WrongUsageException(getUsage());
            ProgressCommandHelper.sendProgress(sender, target, tool);
            return;
        }
        // add, remove and set need an amount and may take one more argument for the silent flag,
        // so four or five arguments pass, e.g. xp Steve add 250 silent.
        if (!ACTIONS.contains(action) || args.length < 4 || args.length > 5) throw new WrongUsageException(getUsage());

        // Parsed as a double, so fractional amounts such as 12.5 are accepted, while the slots and
        // tempering commands take integers.
        double amount = ProgressCommandHelper.parseNonNegativeDouble(args[3]);
        // isSilent is given index 4, which is absent when only four arguments are supplied.
        boolean silent = ProgressCommandHelper.isSilent(args, 4);
        switch (action) {
            // add and set receive the target player and !silent. remove receives only the tool and
            // the amount, so the silent flag does not change what it does.
            case "add": ToolLevelEngine.adminAddXp(tool, target, amount, !silent); break;
            case "remove": ToolLevelEngine.adminRemoveXp(tool, amount); break;
            case "set": ToolLevelEngine.adminSetXp(tool, target, amount, !silent); break;
            default: throw new WrongUsageException(getUsage());
        }
        // The silent suffix is appended straight after the amount, giving for example 250.0 silent
        // in the log line.
        TinkersMaster.LOGGER.info("{} used /tm xp {} {} {}{} on {}",
            sender.func_70005_c_(), target.func_70005_c_(), action, amount, silent ? " silent" : "", tool.func_82833_r());
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.xp.changed",
            target.func_70005_c_(), action, ProgressCommandHelper.formatNumber(amount), silent));
        ProgressCommandHelper.sendProgress(sender, target, tool);
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        if (args.length == 2) return CommandBase.func_71530_a(args, server.func_71213_z());
        if (args.length == 3) return CommandBase.func_175762_a(args, ACTIONS);
        // The fifth position suggests only silent; the amount position gets no suggestions.
        if (args.length == 5) return CommandBase.func_175762_a(args, Collections.singletonList("silent"));
        return Collections.emptyList();
    }
}
