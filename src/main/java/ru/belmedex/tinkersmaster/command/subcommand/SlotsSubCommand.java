/*
 * Reads or changes the free modifier slot count on the tool in a chosen player's main hand.
 * execute resolves the player from args[1] and requires a main-hand tool through
 * CommandToolHelper. It then either reports the count through sendCurrent, or parses a
 * non-negative integer and applies it with the matching ToolLevelEngine add, remove or set call.
 * After a change it calls func_70296_d and func_75142_b on the player's fields, logs the action,
 * confirms it and re-sends the current count, so the sender sees the result.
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
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;

public class SlotsSubCommand implements ISubCommand {
    private static final List<String> ACTIONS = Arrays.asList("get", "add", "remove", "set");

    @Override public String getName() { return "slots"; }
    @Override public String getUsage() { return "/tm slots <player> <get|add|remove|set> [amount]"; }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length < 3) throw new WrongUsageException(getUsage());
        EntityPlayerMP target = CommandBase.func_184888_a(server, sender, args[1]);
        // The player and tool are resolved before the action word is examined, so a missing tool
        // is reported even when the action is invalid.
        ItemStack tool = CommandToolHelper.requireMainHandTool(target);
        String action = args[2].toLowerCase(Locale.ROOT);

        if ("get".equals(action)) {
            if (args.length != 3) throw new WrongUsageException(getUsage());
            sendCurrent(sender, target, tool);
            return;
        }

        // Only add, remove and set get past this check, since get has already returned. Each needs
        // exactly one amount argument, e.g. slots Steve add 2.
        if (!ACTIONS.contains(action) || args.length != 4) throw new WrongUsageException(getUsage());
        int amount = ProgressCommandHelper.parseNonNegativeInt(args[3]);
        switch (action) {
            case "add": ToolLevelEngine.addFreeModifierSlots(tool, amount); break;
            case "remove": ToolLevelEngine.removeFreeModifierSlots(tool, amount); break;
            case "set": ToolLevelEngine.setFreeModifierSlots(tool, amount); break;
            default: throw new WrongUsageException(getUsage());
        }
        // func_75142_b runs on field_71069_bz. It runs on field_71070_bA only when that field is
        // non-null and a different object, so it never runs twice on the same object.
        target.field_71071_by.func_70296_d();
        target.field_71069_bz.func_75142_b();
        if (target.field_71070_bA != null && target.field_71070_bA != target.field_71069_bz) {
            target.field_71070_bA.func_75142_b();
        }
        TinkersMaster.LOGGER.info("{} used /tm slots {} {} {} on {}",
            sender.func_70005_c_(), target.func_70005_c_(), action, amount, tool.func_82833_r());
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.slots.changed",
            target.func_70005_c_(), action, amount));
        sendCurrent(sender, target, tool);
    }

    /**
     * Reads the count fresh from ToolLevelEngine.getFreeModifiers, so after a change it shows the
     * stored value, not the amount typed.
     */
    private static void sendCurrent(ICommandSender sender, EntityPlayerMP target, ItemStack tool) {
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.slots.current",
            target.func_70005_c_(), tool.func_82833_r(), ToolLevelEngine.getFreeModifiers(tool)));
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        // Completes args[1], the player position, from server.func_71213_z() and args[2] from
        // ACTIONS. The amount position gets no suggestions.
        if (args.length == 2) return CommandBase.func_71530_a(args, server.func_71213_z());
        if (args.length == 3) return CommandBase.func_175762_a(args, ACTIONS);
        return Collections.emptyList();
    }
}
