/*
 * Dispatches /tm, alias /tinkersmaster, to subcommands held in a map keyed by lower-cased name in
 * registration order. Every sender may use the command itself. execute picks the subcommand from
 * the first argument, defaulting to help, checks that subcommand's own permission level and then
 * passes it the whole argument array. Tab completion offers the map's keys for the first argument
 * and hands later arguments to the matched subcommand.
 */
package ru.belmedex.tinkersmaster.command;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

import ru.belmedex.tinkersmaster.command.subcommand.ArmorCheckSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.ArmorCompareSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.ArmorProgressSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.HelpSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.ISubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.InfoSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.InspectSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.LevelSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.ReloadSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.SlotsSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.StatsSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.TemperingSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.VersionSubCommand;
import ru.belmedex.tinkersmaster.command.subcommand.XpSubCommand;

public class CommandTM extends CommandBase {

    /**
     * LinkedHashMap keeps registration order, so tab completion lists names in the order the
     * constructor adds them.
     */
    private final Map<String, ISubCommand> subcommands = new LinkedHashMap<>();

    public CommandTM() {
        register(new HelpSubCommand());
        register(new VersionSubCommand());
        register(new InfoSubCommand());
        register(new ArmorCheckSubCommand());
        register(new ArmorCompareSubCommand());
        register(new ArmorProgressSubCommand());
        register(new InspectSubCommand());
        register(new XpSubCommand());
        register(new LevelSubCommand());
        register(new SlotsSubCommand());
        register(new TemperingSubCommand());
        register(new StatsSubCommand());
        register(new ReloadSubCommand());
    }

    private void register(ISubCommand command) {
        // Keys are lower-cased with Locale.ROOT so they match the lookups in execute and tab
        // completion. A later subcommand with the same name replaces the earlier one.
        this.subcommands.put(command.getName().toLowerCase(Locale.ROOT), command);
    }

    @Override
    public String func_71517_b() {
        return "tm";
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.singletonList("tinkersmaster");
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/tm help";
    }

    @Override
    public int func_82362_a() {
        return 0;
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        // Non-operators may use /tm too; execute checks the chosen subcommand's level.
        return true;
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // With no arguments the help subcommand runs instead of an error being thrown.
        String name = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);

        ISubCommand command = this.subcommands.get(name);
        if (command == null) {
            // An unknown name throws with the usage text /tm help.
            throw new WrongUsageException(func_71518_a(sender));
        }

        // Level 0 is open to everyone, operators or not.
        if (command.getRequiredPermissionLevel() > 0 && !sender.func_70003_b(command.getRequiredPermissionLevel(), func_71517_b())) {
            throw new CommandException("commands.generic.permission");
        }

        // The full array is passed, so args[0] is still the subcommand name.
        command.execute(server, sender, args);
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args,
                                      @Nullable BlockPos targetPos) {
        // Partial first words are matched against the registered names.
        if (args.length == 1) {
            return func_175762_a(args, this.subcommands.keySet());
        }

        if (args.length > 1) {
            // The lookup ignores case, as in execute; an unknown name yields no suggestions.
            ISubCommand command = this.subcommands.get(args[0].toLowerCase(Locale.ROOT));
            if (command != null) {
                return command.getTabCompletions(server, sender, args);
            }
        }

        return Collections.emptyList();
    }
}
