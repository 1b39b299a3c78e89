// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandBase: base of commands, with player lookup and prefix completion.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;

public abstract class CommandBase implements ICommand {
    /** getRequiredPermissionLevel */
    public int func_82362_a() {
        return 4;
    }

    @Override
    public List<String> func_71514_a() {
        return Collections.emptyList();
    }

    /** checkPermission: the sender may use a command of this level. */
    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    @Override
    public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos targetPos) {
        return Collections.emptyList();
    }

    /** getPlayer: the online player of that name (any case). */
    public static EntityPlayerMP func_184888_a(MinecraftServer server, ICommandSender sender, String target)
            throws PlayerNotFoundException, CommandException {
        // Looks up names only; vanilla also accepts target selectors such as @p and UUID strings.
        EntityPlayerMP player = server.getPlayerByName(target);
        if (player == null) {
            throw new PlayerNotFoundException("commands.generic.player.notFound", target);
        }
        return player;
    }

    /** getListOfStringsMatchingLastWord */
    public static List<String> func_71530_a(String[] args, String... options) {
        return func_175762_a(args, Arrays.asList(options));
    }

    /** getListOfStringsMatchingLastWord: options starting with the last argument, ignoring case. */
    public static List<String> func_175762_a(String[] args, Collection<?> options) {
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> matches = new ArrayList<String>();
        for (Object option : options) {
            String text = String.valueOf(option);
            // Vanilla also matches ResourceLocation options by their path alone, so "zom" finds
            // minecraft:zombie; not here.
            if (text.regionMatches(true, 0, last, 0, last.length())) {
                matches.add(text);
            }
        }
        return matches;
    }
}
