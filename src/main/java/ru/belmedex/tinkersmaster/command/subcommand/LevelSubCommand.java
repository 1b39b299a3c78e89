/*
 * Implements /tm level, which reads or changes a target player's tool level through
 * ToolLevelEngine and then echoes the result through ProgressCommandHelper. It keeps the default
 * permission level of 2. The arguments are args[1] player, args[2] action, args[3] amount, and an
 * optional args[4] silent flag.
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

public class LevelSubCommand implements ISubCommand {
    private static final List<String> ACTIONS = Arrays.asList("get", "add", "remove", "set");

    @Override
    public String getName() {
        return "level";
    }

    @Override
    public String getUsage() {
        return "/tm level <player> <get|add|remove|set> [amount] [silent]";
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // args[0] holds the subcommand name, so fewer than 3 means the player or the action is
        // missing.
        if (args.length < 3) {
            throw new WrongUsageException(getUsage());
        }

        // The target and its tool are resolved before the action is checked, so a bad player name
        // fails first.
        EntityPlayerMP target = CommandBase.func_184888_a(server, sender, args[1]);
        ItemStack tool = CommandToolHelper.requireMainHandTool(target);
        String action = args[2].toLowerCase(Locale.ROOT);

        if ("get".equals(action)) {
            // get takes no amount, so any extra argument is a usage error.
            if (args.length != 3) {
                throw new WrongUsageException(getUsage());
            }
            ProgressCommandHelper.sendProgress(sender, target, tool);
            return;
        }

        // Mutating actions need exactly an amount plus one optional flag, so the length must be 4
        // or 5.
        if (!ACTIONS.contains(action) || args.length < 4 || args.length > 5) {
            throw new WrongUsageException(getUsage());
        }

        int amount = ProgressCommandHelper.parseNonNegativeInt(args[3]);
        // The silent flag is read at index 4 and turned into announce for add and set; remove
        // takes no announce argument.
        boolean silent = ProgressCommandHelper.isSilent(args, 4);
        boolean announce = !silent;
        switch (action) {
            case "add":
                ToolLevelEngine.adminAddLevels(tool, target, amount, announce);
                break;
            case "remove":
                ToolLevelEngine.adminRemoveLevels(tool, amount);
                break;
            case "set":
                ToolLevelEngine.adminSetLevel(tool, target, amount, announce);
                break;
            default:
                throw new WrongUsageException(getUsage());
        }

        // Every successful change is logged with the sender, the target, the action, the amount
        // and the tool's func_82833_r.
        TinkersMaster.LOGGER.info("{} used /tm level {} {} {}{} on {}",
                sender.func_70005_c_(), target.func_70005_c_(), action, amount, silent ? " silent" : "",
                tool.func_82833_r());
        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.level.changed", target.func_70005_c_(), action, amount, silent));
        ProgressCommandHelper.sendProgress(sender, target, tool);
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        // args[0] is the subcommand name, so length 2 completes player names, length 3 completes
        // the action, and length 5 offers silent.
        if (args.length == 2) {
            return CommandBase.func_71530_a(args, server.func_71213_z());
        }
        if (args.length == 3) {
            return CommandBase.func_175762_a(args, ACTIONS);
        }
        if (args.length == 5) {
            return CommandBase.func_175762_a(args, Collections.singletonList("silent"));
        }
        return Collections.emptyList();
    }
}
