/*
 * Implements /tm info for player senders at permission level 0. It obtains the held tool through
 * CommandToolHelper.requireMainHandTool and passes it, with the sender and player, to
 * sendToolInfo.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.PlayerNotFoundException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;

import ru.belmedex.tinkersmaster.command.CommandToolHelper;

public class InfoSubCommand implements ISubCommand {
    @Override
    public String getName() {
        return "info";
    }

    @Override
    public String getUsage() {
        return "/tm info";
    }

    @Override
    public int getRequiredPermissionLevel() {
        return 0;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // A non-player sender throws before any item lookup.
        if (!(sender.func_174793_f() instanceof EntityPlayerMP)) {
            throw new PlayerNotFoundException("commands.tinkersmaster.error.player_only");
        }

        EntityPlayerMP player = (EntityPlayerMP) sender.func_174793_f();
        // sendToolInfo is reached only after requireMainHandTool returns a stack for this player.
        ItemStack stack = CommandToolHelper.requireMainHandTool(player);
        CommandToolHelper.sendToolInfo(sender, player, stack);
    }
}
