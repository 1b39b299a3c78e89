// Stand-in for Minecraft 1.12.2's net.minecraft.server.MinecraftServer: one world, online players, registered commands and the console.
package net.minecraft.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;

public class MinecraftServer implements ICommandSender {
    public final WorldServer world;
    /** Every message sent to the console. */
    public final List<ITextComponent> consoleMessages = new ArrayList<ITextComponent>();

    private final File dataDir;
    private final Map<String, ICommand> commands = new LinkedHashMap<String, ICommand>();
    private final List<EntityPlayerMP> players = new ArrayList<EntityPlayerMP>();

    public MinecraftServer(File dataDir) {
        this.dataDir = dataDir;
        this.world = new WorldServer(this);
    }

    /** getFile: a file in the server folder. */
    public File func_71209_f(String name) {
        return new File(dataDir, name);
    }

    /** getOnlinePlayerNames */
    public String[] func_71213_z() {
        String[] names = new String[players.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = players.get(i).func_70005_c_();
        }
        return names;
    }

    /** A player joins, spawned in the world. */
    public EntityPlayerMP addPlayer(String name, int permissionLevel) {
        EntityPlayerMP player = new EntityPlayerMP(world, name);
        player.permissionLevel = permissionLevel;
        world.spawnEntity(player);
        players.add(player);
        return player;
    }

    /** The online player of that name (any case), or null. */
    public EntityPlayerMP getPlayerByName(String name) {
        for (EntityPlayerMP player : players) {
            if (player.func_70005_c_().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** Registers a command under its name and aliases. */
    public void registerCommand(ICommand command) {
        commands.put(command.func_71517_b(), command);
        for (String alias : command.func_71514_a()) {
            if (!commands.containsKey(alias)) {
                commands.put(alias, command);
            }
        }
    }

    public ICommand getCommand(String nameOrAlias) {
        return commands.get(nameOrAlias);
    }

    /** Runs a command line for sender; failures come back to the sender as red messages. */
    public void executeCommand(ICommandSender sender, String line) {
        // The line is not trimmed and @ selectors are not expanded, unlike Minecraft's command
        // handler.
        String[] words = strip(line).split(" ");
        ICommand command = getCommand(words[0]);
        if (command == null) {
            sender.func_145747_a(red(new TextComponentTranslation("commands.generic.notFound")));
            return;
        }
        if (!command.func_184882_a(this, sender)) {
            sender.func_145747_a(red(new TextComponentTranslation("commands.generic.permission")));
            return;
        }
        try {
            command.func_184881_a(this, sender, Arrays.copyOfRange(words, 1, words.length));
        } catch (CommandException e) {
            sender.func_145747_a(red(new TextComponentTranslation(e.getMessage(), e.getErrorObjects())));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.func_145747_a(red(new TextComponentTranslation("commands.generic.exception")));
        }
    }

    /** Completions for the last word of a partly typed line. */
    public List<String> tabComplete(ICommandSender sender, String line) {
        String[] words = strip(line).split(" ", -1);
        if (words.length == 1) {
            List<String> names = new ArrayList<String>();
            for (Map.Entry<String, ICommand> e : commands.entrySet()) {
                if (e.getKey().regionMatches(true, 0, words[0], 0, words[0].length()) && e.getValue().func_184882_a(this, sender)) {
                    names.add(e.getKey());
                }
            }
            Collections.sort(names);
            return names;
        }
        ICommand command = getCommand(words[0]);
        if (command == null || !command.func_184882_a(this, sender)) {
            return Collections.emptyList();
        }
        return command.func_184883_a(this, sender, Arrays.copyOfRange(words, 1, words.length), null);
    }

    private static String strip(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }

    private static ITextComponent red(TextComponentTranslation message) {
        return message.setColor(TextFormatting.RED);
    }

    /** The console: printed and kept. */
    @Override
    public void func_145747_a(ITextComponent component) {
        // Prints to standard output and keeps each message, where Minecraft's server writes it to
        // its log.
        consoleMessages.add(component);
        System.out.println(component.getUnformattedText());
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        // Levels above 4 are refused here, while Minecraft's server answers true for any level.
        return permLevel <= 4;
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public Entity func_174793_f() {
        return null;
    }
}
