// Stand-in for Minecraft 1.12.2's net.minecraft.command.ICommand: a server command.
package net.minecraft.command;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

/**
 * Unlike vanilla, there is no isUsernameIndex method and no Comparable ordering.
 */
public interface ICommand {
    /** getName */
    String func_71517_b();

    /** getAliases */
    List<String> func_71514_a();

    /** getUsage */
    String func_71518_a(ICommandSender sender);

    /** execute */
    void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    /** checkPermission */
    boolean func_184882_a(MinecraftServer server, ICommandSender sender);

    /** getTabCompletions */
    List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos);
}
