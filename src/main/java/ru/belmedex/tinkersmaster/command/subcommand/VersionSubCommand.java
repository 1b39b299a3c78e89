/*
 * Replies to any sender with the mod's name and version in one translated message; returning
 * permission level 0 means no operator rights are needed.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

import ru.belmedex.tinkersmaster.TinkersMaster;

public class VersionSubCommand implements ISubCommand {
    @Override
    public String getName() {
        return "version";
    }

    @Override
    public String getUsage() {
        return "/tm version";
    }

    @Override
    public int getRequiredPermissionLevel() {
        return 0;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) {
        // Extra arguments are ignored; the translation key gets NAME and then VERSION as its two
        // format arguments.
        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.version", TinkersMaster.NAME, TinkersMaster.VERSION));
    }
}
