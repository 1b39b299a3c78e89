/*
 * Defines the contract every /tm subcommand meets. Name, usage and execute must be written; the
 * permission level defaults to 2 and tab completions default to empty, so an implementation
 * overrides these only to open access or offer suggestions.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;

public interface ISubCommand {
    String getName();

    String getUsage();

    void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException;

    default int getRequiredPermissionLevel() {
        return 2;
    }

    default List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        return Collections.emptyList();
    }
}
