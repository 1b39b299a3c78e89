/*
 * Handles the inspect subcommand: it takes exactly one player argument, finds that player,
 * requires a tool in that player's main hand through CommandToolHelper, and sends the tool's
 * details back to whoever ran the command.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import ru.belmedex.tinkersmaster.command.CommandToolHelper;

public class InspectSubCommand implements ISubCommand {
    @Override
    public String getName() {
        return "inspect";
    }

    @Override
    public String getUsage() {
        return "/tm inspect <player>";
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // args[0] is the subcommand word itself, so exactly two entries means one player argument;
        // any other count throws with the usage text.
        if (args.length != 2) {
            throw new WrongUsageException(getUsage());
        }

        EntityPlayerMP target = CommandBase.func_184888_a(server, sender, args[1]);
        ItemStack tool = CommandToolHelper.requireMainHandTool(target);
        CommandToolHelper.sendToolInfo(sender, target, tool);
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        // Only the player position gets suggestions; every other position gets an empty list.
        if (args.length == 2) {
            return CommandBase.func_71530_a(args, server.func_71213_z());
        }
        return Collections.emptyList();
    }
}
