/*
 * Shows or resets the statistics stored on the tool in a player's main hand. execute resolves the
 * player and the tool. It then either prints the statistics block, or for reset checks the group
 * name against RESET_TARGETS and clears that group through resetGroup. After a reset it logs,
 * confirms and prints the block again. resetGroup maps each group name to one ToolStatisticsData
 * reset method. sendStatistics reads each counter through ToolStatisticsData getters and formats
 * it with ProgressCommandHelper.formatNumber. Tab completion follows the same argument positions
 * that execute reads.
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
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.command.CommandToolHelper;
import ru.belmedex.tinkersmaster.command.ProgressCommandHelper;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;

public class StatsSubCommand implements ISubCommand {
    private static final List<String> ACTIONS = Arrays.asList("get", "reset");
    /**
     * Group names accepted by reset. Every name here has its own case in resetGroup, and the list
     * order is the order tab completion offers them.
     */
    private static final List<String> RESET_TARGETS = Arrays.asList("all", "blocks", "kills", "ranged", "criticals", "damage", "modifiers", "repairs", "xp");

    @Override public String getName() { return "stats"; }
    @Override public String getUsage() { return "/tm stats <player> <get|reset> [all|blocks|kills|ranged|criticals|damage|modifiers|repairs|xp]"; }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Player and action are both required. Later checks demand exactly three arguments for get
        // and exactly four for reset, e.g. stats Steve reset kills.
        if (args.length < 3) throw new WrongUsageException(getUsage());
        EntityPlayerMP target = CommandBase.func_184888_a(server, sender, args[1]);
        ItemStack tool = CommandToolHelper.requireMainHandTool(target);
        String action = args[2].toLowerCase(Locale.ROOT);

        if ("get".equals(action)) {
            if (args.length != 3) throw new WrongUsageException(getUsage());
            sendStatistics(sender, target, tool);
            return;
        }
        // Any action other than get or reset is a usage error, and so is a reset without exactly
        // one group name.
        if (!"reset".equals(action) || args.length != 4) throw new WrongUsageException(getUsage());
        // Lowercased with Locale.ROOT so that KILLS and kills both match the list whatever the
        // server locale is.
        String targetGroup = args[3].toLowerCase(Locale.ROOT);
        if (!RESET_TARGETS.contains(targetGroup)) throw new WrongUsageException(getUsage());

        // The reset runs before the log line and the confirmation. sendStatistics runs after both,
        // so the printed block already shows the cleared values.
        resetGroup(tool, targetGroup);
        TinkersMaster.LOGGER.info("{} used /tm stats {} reset {} on {}",
            sender.func_70005_c_(), target.func_70005_c_(), targetGroup, tool.func_82833_r());
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.reset",
            target.func_70005_c_(), targetGroup));
        sendStatistics(sender, target, tool);
    }

    /**
     * Receives only names already checked against RESET_TARGETS. all goes to resetAll, and
     * modifiers goes to resetModifierActivations. Each other name calls the reset method that
     * matches its own name.
     */
    private static void resetGroup(ItemStack tool, String group) {
        switch (group) {
            case "all": ToolStatisticsData.resetAll(tool); break;
            case "blocks": ToolStatisticsData.resetBlocks(tool); break;
            case "kills": ToolStatisticsData.resetKills(tool); break;
            case "ranged": ToolStatisticsData.resetRanged(tool); break;
            case "criticals": ToolStatisticsData.resetCriticals(tool); break;
            case "damage": ToolStatisticsData.resetDamage(tool); break;
            case "modifiers": ToolStatisticsData.resetModifierActivations(tool); break;
            case "repairs": ToolStatisticsData.resetRepairs(tool); break;
            case "xp": ToolStatisticsData.resetXp(tool); break;
            default: break;
        }
    }

    /**
     * Sends a header built with TextFormatting codes, holding the player name and
     * tool.func_82833_r(). Twelve translated lines follow, one per counter, each passed through
     * formatNumber. The keys are fixed here, so a new statistic needs both a line here and a
     * matching translation key.
     */
    private static void sendStatistics(ICommandSender sender, EntityPlayerMP target, ItemStack tool) {
        sender.func_145747_a(new TextComponentString(TextFormatting.GOLD + "=== " + TextFormatting.YELLOW +
            target.func_70005_c_() + TextFormatting.GOLD + " | " + TextFormatting.WHITE + tool.func_82833_r() + TextFormatting.GOLD + " ==="));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.blocks", ProgressCommandHelper.formatNumber(ToolStatisticsData.getBlocksMined(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.kills", ProgressCommandHelper.formatNumber(ToolStatisticsData.getMobsKilled(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.boss_kills", ProgressCommandHelper.formatNumber(ToolStatisticsData.getBossKills(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.ranged_hits", ProgressCommandHelper.formatNumber(ToolStatisticsData.getRangedHits(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.ranged_kills", ProgressCommandHelper.formatNumber(ToolStatisticsData.getRangedKills(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.arrows_fired", ProgressCommandHelper.formatNumber(ToolStatisticsData.getArrowsFired(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.criticals", ProgressCommandHelper.formatNumber(ToolStatisticsData.getCriticalHits(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.damage", ProgressCommandHelper.formatNumber(ToolStatisticsData.getTotalDamageDealt(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.highest_hit", ProgressCommandHelper.formatNumber(ToolStatisticsData.getHighestHit(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.modifiers", ProgressCommandHelper.formatNumber(ToolStatisticsData.getTotalModifierActivations(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.repairs", ProgressCommandHelper.formatNumber(ToolStatisticsData.getFullRepairs(tool))));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.stats.total_xp", ProgressCommandHelper.formatNumber(ToolStatisticsData.getTotalXpGained(tool))));
    }

    @Override
    public List<String> getTabCompletions(MinecraftServer server, ICommandSender sender, String[] args) {
        if (args.length == 2) return CommandBase.func_71530_a(args, server.func_71213_z());
        if (args.length == 3) return CommandBase.func_175762_a(args, ACTIONS);
        // The group list is offered at the fourth position only when args[2] is reset, in any
        // letter case. This matches the case-insensitive action check in execute.
        if (args.length == 4 && "reset".equalsIgnoreCase(args[2])) return CommandBase.func_175762_a(args, RESET_TARGETS);
        return Collections.emptyList();
    }
}
