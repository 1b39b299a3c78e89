/*
 * Awards tool experience for block breaks, damage dealt and kills through ToolLevelEngine.addXp,
 * and tags each award with a source string. Block placements are recorded in PlacedBlockTracker.
 * Breaking a recorded position later pays the flat PLAYER_PLACED_BLOCK_XP instead of the
 * configured block value, and the mark is then cleared. Damage and kill awards go to the tool that
 * findXpTool picks, with amounts taken from XpConfigLoader.
 */
package ru.belmedex.tinkersmastery.leveling;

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

import ru.belmedex.tinkersmastery.util.TinkerToolUtil;
import ru.belmedex.tinkersmastery.world.PlacedBlockTracker;

public class ToolXpEventHandler {
    /** XP for breaking a block that a player placed. */
    private static final double PLAYER_PLACED_BLOCK_XP = 1.0D;

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.PlaceEvent event) {
        // getWorld() is assigned to a World below, so the instanceof test fails only for a null
        // world; a null world or a null position ends the handler.
        if (!(event.getWorld() instanceof World) || event.getPos() == null) {
            return;
        }
        World world = event.getWorld();
        // Placements are recorded only when field_72995_K is false, the same condition
        // onBlockBreak requires.
        if (world.field_72995_K) {
            return;
        }
        PlacedBlockTracker.get(world).markPlaced(event.getPos());
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        EntityPlayer player = event.getPlayer();
        // No XP is given when the player's field_71075_bZ.field_75098_d is set, when the player's
        // world has field_72995_K set, or when the event has no block state.
        if (player == null || player.field_70170_p.field_72995_K || player.field_71075_bZ.field_75098_d || event.getState() == null) {
            return;
        }
        // Block breaks credit only the main-hand stack, while damage and kills also try the off
        // hand.
        ItemStack tool = player.func_184614_ca();
        if (!TinkerToolUtil.isTinkerMasteryTool(tool)) {
            return;
        }

        // Example: breaking diamond ore that a player placed pays 1.0 rather than the default
        // table's 30.0.
        boolean playerPlaced = PlacedBlockTracker.get(player.field_70170_p).isPlayerPlaced(event.getPos());
        double xp = playerPlaced
                ? PLAYER_PLACED_BLOCK_XP
                : XpConfigLoader.getBlockXp(event.getState().func_177230_c());
        if (playerPlaced) {
            // The position no longer holds a player-placed block once it is broken.
            PlacedBlockTracker.get(player.field_70170_p).remove(event.getPos());
        }
        ToolLevelEngine.addXp(tool, player, xp, playerPlaced ? "player_placed_block" : "block");
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntityLiving() == null || event.getEntityLiving().field_70170_p.field_72995_K || event.getAmount() <= 0.0F) {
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
        // With defaults, 4 damage from a ranged source gives 4 × 2.0 × 1.1 = 8.8 XP, and 8.0 in
        // melee.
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
        // The kill award does not depend on the damage dealt: with defaults a zombie gives 10.0,
        // and an entity missing from the table gives 5.0.
        double xp = XpConfigLoader.getKillXp(target);
        ToolLevelEngine.addXp(tool, player, xp, ranged ? "ranged_kill" : "kill");
    }

    /**
     * Prefers the main hand and falls back to the off hand, returning ItemStack.field_190927_a
     * when neither holds a mastery tool; callers still test the result with isTinkerMasteryTool.
     */
    private ItemStack findXpTool(EntityPlayer player, boolean ranged) {
        ItemStack main = player.func_184614_ca();
        if (TinkerToolUtil.isTinkerMasteryTool(main)) {
            return main;
        }
        ItemStack off = player.func_184592_cb();
        if (TinkerToolUtil.isTinkerMasteryTool(off)) {
            return off;
        }
        return ItemStack.field_190927_a;
    }
}
