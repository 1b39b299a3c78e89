/*
 * Prints the /tm help list: a gold title, then one translated line for each subcommand open to
 * everyone. Entries for admin subcommands are added only when the sender passes the level-2 "tm"
 * check. No arguments are read.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

public class HelpSubCommand implements ISubCommand {
    @Override
    public String getName() {
        return "help";
    }

    @Override
    public String getUsage() {
        return "/tm help";
    }

    @Override
    public int getRequiredPermissionLevel() {
        return 0;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) {
        // The title is literal text, not a translation key, so it shows the same in every
        // language.
        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== Tinkers Master ==="));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.help"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.version"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.info"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.armorcheck"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.armorcompare"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.armorprogress"));
        // This uses the same func_70003_b(2, "tm") call that ArmorProgressSubCommand uses before
        // mutations, so only senders who pass it see the admin entries. A new subcommand needs its
        // own line added here.
        if (sender.func_70003_b(2, "tm")) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.inspect"));
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.xp"));
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.level"));
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.slots"));
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.tempering"));
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.stats"));
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.help.reload"));
        }
    }
}
