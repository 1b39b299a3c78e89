/*
 * Handles the reload subcommand. It checks an optional target name against a fixed list and passes
 * it to ConfigReloadManager.reload. The returned per-file results become one message per entry,
 * then a complete or partial summary with a success count, and an extra note for the all and
 * modifiers targets. A log line records who ran it. getTabCompletions offers the same target list
 * at the second argument position.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentTranslation;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.command.ConfigReloadManager;

public class ReloadSubCommand implements ISubCommand {
    /**
     * Accepted reload targets. execute rejects any other value, and tab completion draws from this
     * same list, so a name added here becomes valid in both places.
     */
    private static final List<String> TARGETS = Arrays.asList("all", "main", "xp", "modifiers", "rules", "titles", "messages");

    @Override
    public String getName() { return "reload"; }

    @Override
    public String getUsage() { return "/tm reload [all|main|xp|modifiers|rules|titles|messages]"; }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        if (args.length > 2) throw new WrongUsageException(getUsage());
        // When args[1] is absent the target defaults to all. Lowercasing with Locale.ROOT makes
        // MAIN and main equivalent whatever the server locale is.
        String target = args.length == 2 ? args[1].toLowerCase(Locale.ROOT) : "all";
        if (!TARGETS.contains(target)) throw new WrongUsageException(getUsage());

        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.reload.start", target));
        Map<String, Boolean> results = ConfigReloadManager.reload(server, target);
        int success = 0;
        for (Map.Entry<String, Boolean> entry : results.entrySet()) {
            // Boolean.TRUE.equals counts a null value as a failure instead of throwing on
            // unboxing.
            boolean ok = Boolean.TRUE.equals(entry.getValue());
            if (ok) success++;
            sender.func_145747_a(new TextComponentTranslation(ok ? "commands.tinkersmaster.reload.file_success" :
                "commands.tinkersmaster.reload.file_failed", entry.getKey()));
        }
        // For example, 5 true entries out of 6 picks the partial key with arguments 5 and 6. An
        // empty result map gives 0 == 0 and picks the complete key.
        boolean allSuccessful = success == results.size();
        sender.func_145747_a(new TextComponentTranslation(allSuccessful ? "commands.tinkersmaster.reload.complete" :
            "commands.tinkersmaster.reload.partial", success, results.size()));
        // The modifier note is sent only for these two targets, after the summary.
        if ("all".equals(target) || "modifiers".equals(target)) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.reload.modifier_note"));
        }
        TinkersMaster.LOGGER.info("{} used /tm reload {}. Successful: {}/{}",
            sender.func_70005_c_(), target, success, results.size());
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        return args.length == 2 ? CommandBase.func_175762_a(args, TARGETS) : Collections.emptyList();
    }
}
