/*
 * Turns world events into tool XP. Block placements are recorded in PlacedBlockTracker; block
 * breaks, damage dealt and kills by a player award XP to a mastery tool through
 * ToolLevelEngine.addXp, alongside ToolStatisticsData counters. A block the tracker knows as
 * player-placed gives a fixed 1 XP instead of the table value and is then removed from the
 * tracker. Damage and kills pick their tool through findXpTool, where the ranged flag can move
 * credit to an off-hand launcher.
 */
package ru.belmedex.tinkersmaster.leveling;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;
import ru.belmedex.tinkersmaster.world.PlacedBlockTracker;

public class ToolXpEventHandler {
    /**
     * Replaces the per-block table XP, so placing and breaking valuable blocks cannot farm their
     * full value.
     */
    private static final double PLAYER_PLACED_BLOCK_XP = 1.0D;

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.PlaceEvent event) {
        // Also stops on a null world or position before the tracker is touched.
        if (!(event.getWorld() instanceof World) || event.getPos() == null) {
            return;
        }

        World world = event.getWorld();
        if (world.field_72995_K) {
            return;
        }

        // Запоминаем блоки, поставленные игроком, чтобы их добыча давала фиксированный XP.
        PlacedBlockTracker.get(world).markPlaced(event.getPos());
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        EntityPlayer player = event.getPlayer();
        // Skips breaks where the world has field_72995_K set or where field_71075_bZ.field_75098_d
        // is set, and breaks without a block state.
        if (player == null || player.field_70170_p.field_72995_K || player.field_71075_bZ.field_75098_d || event.getState() == null) {
            return;
        }

        // Mining checks only this stack, the one findXpTool treats as the main hand; an off-hand
        // tool never gets mining XP.
        ItemStack tool = player.func_184614_ca();
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        // Блок, поставленный игроком, даёт фиксированный XP вместо значения из таблицы.
        boolean playerPlaced = PlacedBlockTracker.get(player.field_70170_p).isPlayerPlaced(event.getPos());
        double xp = playerPlaced
                ? PLAYER_PLACED_BLOCK_XP
                : XpConfigLoader.getBlockXp(event.getState().func_177230_c());
        if (playerPlaced) {
            // Removed once broken, so the position gives table XP again unless it is placed once
            // more.
            PlacedBlockTracker.get(player.field_70170_p).remove(event.getPos());
        }
        // Counted before addXp, so the mined count rises even when the block's configured XP is 0
        // and addXp ignores it.
        ToolStatisticsData.incrementBlocksMined(tool);
        ToolLevelEngine.addXp(tool, player, xp, playerPlaced ? "player_placed_block" : "block");
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        // Zero or negative damage gives no XP.
        if (event.getEntityLiving() == null || event.getEntityLiving().field_70170_p.field_72995_K || event.getAmount() <= 0.0F) {
            return;
        }

        DamageSource source = event.getSource();
        Entity trueSource = source.func_76346_g();
        // Only hits whose func_76346_g is a player are credited.
        if (!(trueSource instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) trueSource;
        // The same flag decides both the tool chosen and the XP formula used.
        boolean ranged = source.func_76352_a();
        ItemStack tool = findXpTool(player, ranged);
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        double xp = XpConfigLoader.getDamageXp(event.getAmount(), ranged);
        ToolLevelEngine.addXp(tool, player, xp, ranged ? "ranged_damage" : "damage");
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        EntityLivingBase target = event.getEntityLiving();
        if (target == null || target.field_70170_p.field_72995_K) {
            return;
        }

        DamageSource source = event.getSource();
        Entity trueSource = source.func_76346_g();
        if (!(trueSource instanceof EntityPlayer)) {
            return;
        }

        EntityPlayer player = (EntityPlayer) trueSource;
        boolean ranged = source.func_76352_a();
        ItemStack tool = findXpTool(player, ranged);
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        // Kills are counted before XP is added, and ranged kills are also counted separately.
        ToolStatisticsData.incrementMobsKilled(tool);
        if (ranged) {
            ToolStatisticsData.incrementRangedKills(tool);
        }
        double xp = XpConfigLoader.getKillXp(target);
        ToolLevelEngine.addXp(tool, player, xp, ranged ? "ranged_kill" : "kill");
    }

    /**
     * Picks the hand that earns combat XP. On a melee hit, a mastery tool in the main hand wins.
     * On a ranged hit with a non-launcher main tool and a launcher in the off hand, the off hand
     * wins; a launcher in the main hand keeps the credit.
     */
    private ItemStack findXpTool(EntityPlayer player, boolean ranged) {
        // Сначала инструмент в основной руке, затем во второй.
        ItemStack main = player.func_184614_ca();
        ItemStack off = player.func_184592_cb();
        // A ranged hit goes to a launcher in the off hand before a main-hand tool that is no launcher.
        if (TinkerToolUtil.isTinkerMasteryTool(main) && !(ranged && !TinkerToolUtil.isRangedLauncher(main) && TinkerToolUtil.isRangedLauncher(off))) return main;
        if (TinkerToolUtil.isTinkerMasteryTool(off)) return off;
        // Returns the empty stack when neither hand qualifies; callers reject it with
        // isTinkerMasteryTool.
        return ItemStack.field_190927_a;
    }
}
