/*
 * Implements /tm armorprogress, which reads or changes the leveling data that ArmorProgressApi
 * keeps on the stack from func_184614_ca. The guards run in order: player sender, non-empty stack,
 * then ArmorProgressApi.supports. The action in args[1], defaulting to info, then runs; each
 * mutating action must first pass requireMutationPermission. After any recognized action, sendInfo
 * prints the current state if the stack has data, so the info output is the tail of every
 * successful branch.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.PlayerNotFoundException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

import ru.belmedex.tinkersmaster.leveling.armor.ArmorLevelFormula;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorProgressApi;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorProgressEngine;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorProgressStorage;

public final class ArmorProgressSubCommand implements ISubCommand {
    @Override
    public String getName() {
        return "armorprogress";
    }

    @Override
    public String getUsage() {
        return "/tm armorprogress <info|init|addxp|setxp|resetxp> [amount]";
    }

    @Override
    public int getRequiredPermissionLevel() {
        return 0;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (!(sender.func_174793_f() instanceof EntityPlayerMP)) {
            throw new PlayerNotFoundException("commands.tinkersmaster.error.player_only");
        }
        EntityPlayerMP player = (EntityPlayerMP) sender.func_174793_f();
        ItemStack stack = player.func_184614_ca();
        if (stack.func_190926_b()) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.empty"));
            return;
        }
        if (!ArmorProgressApi.supports(stack)) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.unsupported"));
            return;
        }

        // args[0] holds the subcommand name, so the action is args[1]. Lowercasing lets "INIT"
        // match, and a missing action means info.
        String action = args.length >= 2 ? args[1].toLowerCase() : "info";
        if ("init".equals(action)) {
            // The subcommand permission level is 0 so anyone can run info; each mutating branch
            // applies the level-2 check itself.
            requireMutationPermission(sender);
            // This is read before initialize so the reply can say whether data already existed.
            boolean existedBefore = ArmorProgressApi.hasData(stack);
            ArmorProgressApi.initialize(stack);
            sender.func_145747_a(new TextComponentTranslation(existedBefore
                    ? "commands.tinkersmaster.armorprogress.already_initialized"
                    : "commands.tinkersmaster.armorprogress.initialized"));
        } else if ("addxp".equals(action)) {
            requireMutationPermission(sender);
            long amount = parseNonNegativeAmount(args);
            // The result carries the experience and level after the addition; gainedLevels decides
            // whether the extra gain line is sent.
            ArmorProgressEngine.ProgressResult result = ArmorProgressApi.addExperienceWithResult(stack, amount);
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.xp_added",
                    amount, result.experience, result.level));
            sendLevelGain(sender, result.gainedLevels);
        } else if ("setxp".equals(action)) {
            requireMutationPermission(sender);
            long amount = parseNonNegativeAmount(args);
            ArmorProgressEngine.ProgressResult result = ArmorProgressApi.setExperienceWithResult(stack, amount);
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.xp_set",
                    amount, result.experience, result.level));
            sendLevelGain(sender, result.gainedLevels);
        } else if ("resetxp".equals(action)) {
            requireMutationPermission(sender);
            // resetxp reuses the set path with 0 and reports only the resulting level, with no
            // gain line.
            ArmorProgressEngine.ProgressResult result = ArmorProgressApi.setExperienceWithResult(stack, 0L);
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.xp_reset", result.level));
        } else if (!"info".equals(action)) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.usage"));
            return;
        }

        // Both info and every mutating action reach this point. On a stack without data, the reply
        // is not_initialized instead of the details.
        if (!ArmorProgressApi.hasData(stack)) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.not_initialized"));
            return;
        }
        sendInfo(sender, stack);
    }

    /**
     * Reads the level and experience, then derives from ArmorLevelFormula the XP needed for the
     * next level and the XP still remaining. The stored data version is shown next to
     * CURRENT_DATA_VERSION.
     */
    private static void sendInfo(ICommandSender sender, ItemStack stack) {
        long level = ArmorProgressApi.getLevel(stack);
        long experience = ArmorProgressApi.getExperience(stack);
        long required = ArmorLevelFormula.getXpToNext(level);
        long remaining = ArmorLevelFormula.getRemainingXp(level, experience);
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.data_version",
                ArmorProgressApi.getDataVersion(stack), ArmorProgressStorage.CURRENT_DATA_VERSION));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.level", level));
        sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.armorprogress.experience_progress", experience, required));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.experience_remaining", remaining));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorprogress.free_modifiers",
                ArmorProgressApi.getFreeModifiers(stack)));
    }

    private static void sendLevelGain(ICommandSender sender, long gainedLevels) {
        if (gainedLevels > 0L) {
            sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorprogress.levels_gained", gainedLevels));
        }
    }

    /**
     * The amount must be in args[2]. A negative value throws NumberFormatException inside the try,
     * so it takes the same invalid_amount path as non-numeric or overflowing text; for example,
     * "-5" is rejected and "12" returns 12.
     */
    private static long parseNonNegativeAmount(String[] args) throws CommandException {
        if (args.length < 3) {
            throw new CommandException("commands.tinkersmaster.armorprogress.amount_required");
        }
        try {
            long value = Long.parseLong(args[2]);
            if (value < 0L) {
                throw new NumberFormatException("negative");
            }
            return value;
        } catch (NumberFormatException ex) {
            throw new CommandException("commands.tinkersmaster.armorprogress.invalid_amount", args[2]);
        }
    }

    private static void requireMutationPermission(ICommandSender sender) throws CommandException {
        // Throws the generic permission error unless func_70003_b passes with level 2 and "tm".
        if (!sender.func_70003_b(2, "tm")) {
            throw new CommandException("commands.generic.permission");
        }
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        // A length of 2 means the action word after the subcommand name is being completed.
        if (args.length == 2) {
            return Arrays.asList("info", "init", "addxp", "setxp", "resetxp");
        }
        return Collections.emptyList();
    }
}
