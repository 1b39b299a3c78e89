/*
 * Reads or changes the tempering repair count on the tool in a player's main hand, and only for
 * tools that carry the tm_tempering modifier. execute resolves the player and the tool, then
 * rejects any tool whose tm_tempering level is zero or less. Otherwise it either reports the
 * count, or parses a non-negative integer and applies it with TemperingUtil.addRepairs,
 * removeRepairs or setRepairs. Each change is logged and confirmed, then the current count is sent
 * so the sender sees its effect.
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
import ru.belmedex.tinkersmaster.util.TemperingUtil;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

public class TemperingSubCommand implements ISubCommand {
    private static final List<String> ACTIONS = Arrays.asList("get", "add", "remove", "set");

    @Override public String getName() { return "tempering"; }
    @Override public String getUsage() { return "/tm tempering <player> <get|add|remove|set> [amount]"; }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 3) throw new WrongUsageException(getUsage());
        EntityPlayerMP target = CommandBase.func_184888_a(server, sender, args[1]);
        ItemStack tool = CommandToolHelper.requireMainHandTool(target);
        // This check comes before the action is parsed, so even get fails with the no_tempering
        // error on a tool without tm_tempering. The third argument passed to getModifierLevel is
        // TemperingUtil.getMaxRepairs().
        if (TinkerToolUtil.getModifierLevel(tool, "tm_tempering", TemperingUtil.getMaxRepairs()) <= 0) {
            throw new CommandException("commands.tinkersmaster.error.no_tempering", target.func_70005_c_());
        }

        String action = args[2].toLowerCase(Locale.ROOT);
        if ("get".equals(action)) {
            if (args.length != 3) throw new WrongUsageException(getUsage());
            sendCurrent(sender, target, tool);
            return;
        }

        // get has already returned, so only add, remove and set with exactly one amount reach the
        // switch, e.g. tempering Steve set 3.
        if (!ACTIONS.contains(action) || args.length != 4) throw new WrongUsageException(getUsage());
        int amount = ProgressCommandHelper.parseNonNegativeInt(args[3]);
        switch (action) {
            case "add": TemperingUtil.addRepairs(tool, amount); break;
            case "remove": TemperingUtil.removeRepairs(tool, amount); break;
            case "set": TemperingUtil.setRepairs(tool, amount); break;
            default: throw new WrongUsageException(getUsage());
        }
        TinkersMaster.LOGGER.info("{} used /tm tempering {} {} {} on {}",
            sender.func_70005_c_(), target.func_70005_c_(), action, amount, tool.func_82833_r());
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.tempering.changed",
            target.func_70005_c_(), action, amount));
        sendCurrent(sender, target, tool);
    }

    /**
     * Reports TemperingUtil.getClampedRepairCount instead of a raw stored count, with
     * getMaxRepairs as the second number for comparison.
     */
    private static void sendCurrent(ICommandSender sender, EntityPlayerMP target, ItemStack tool) {
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.tempering.current",
            target.func_70005_c_(), tool.func_82833_r(), TemperingUtil.getClampedRepairCount(tool), TemperingUtil.getMaxRepairs()));
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        // Suggestions cover only the player and action positions; the amount gets none.
        if (args.length == 2) return CommandBase.func_71530_a(args, server.func_71213_z());
        if (args.length == 3) return CommandBase.func_175762_a(args, ACTIONS);
        return Collections.emptyList();
    }
}
