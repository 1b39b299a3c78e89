/*
 * Replaces harvested ore drops with their furnace result at random. registerEventHandler puts a
 * single Handler on the Forge event bus. For each harvest drops event, the handler checks in turn
 * the harvester, the world flag, that there are drops, the modifier level, an ore dictionary name
 * and that a furnace result exists. It then rolls each drop separately. Both static helpers build
 * a one-item stack from the block's item and the meta from func_176201_c, so ore detection and the
 * smelting lookup see the same stack.
 */
package ru.belmedex.tinkersmaster.modifiers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.oredict.OreDictionary;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;
import ru.belmedex.tinkersmaster.util.TinkerToolUtil;

/**
 * "Ювелир" — при добыче руды (блок из OreDictionary с префиксом "ore") каждый
 * дроп с шансом 20% заменяется переплавленной версией блока.
 */
public class ModJeweler extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_jeweler";
    /**
     * Compared against rand.nextDouble() once per drop; at 0.2 roughly one drop in five is
     * replaced, and each drop in the list rolls on its own.
     */
    private static final double SMELT_CHANCE = 0.2;

    /**
     * Set after the first registration and not reset anywhere here, so later registerEventHandler
     * calls add no second Handler to the bus.
     */
    private static boolean handlerRegistered = false;

    public ModJeweler(ModifierConfig config) {
        super(ID, config);
    }

    /**
     * Регистрирует обработчик событий (однократно).
     */
    public static void registerEventHandler() {
        if (!handlerRegistered) {
            MinecraftForge.EVENT_BUS.register(new Handler());
            handlerRegistered = true;
        }
    }

    public static class Handler {

        @SubscribeEvent
        public void onHarvestDrops(BlockEvent.HarvestDropsEvent event) {
            EntityPlayer player = event.getHarvester();
            if (player == null) return;

            // Stops when the harvester's field_70170_p is null or its field_72995_K flag is set;
            // drops are changed only past this check.
            if (player.field_70170_p == null || player.field_70170_p.field_72995_K) return;

            if (event.getDrops() == null || event.getDrops().isEmpty()) return;

            ItemStack stack = player.func_184614_ca();
            // The level is read from the stack that func_184614_ca returns, with 1 as the third
            // argument; zero or less leaves the drops as they are.
            if (TinkerToolUtil.getModifierLevel(stack, ID, 1) <= 0) return;

            IBlockState state = event.getState();
            if (state == null) return;
            if (!isOreBlock(state)) return;

            // Переплавленная версия блока (через тот же рецепт, что использует ванильная печка)
            ItemStack smeltResult = getSmeltedBlockOutput(state);
            // An ore block with no furnace recipe for its stack ends here with its drops
            // untouched.
            if (smeltResult.func_190926_b()) return;

            // Uses the world's field_73012_v when the event has a world, otherwise the player's
            // func_70681_au.
            Random rand = event.getWorld() != null ? event.getWorld().field_73012_v : player.func_70681_au();
            boolean modified = false;
            List<ItemStack> newDrops = new ArrayList<>();
            for (ItemStack drop : event.getDrops()) {
                // Null entries and entries flagged by func_190926_b are not copied into newDrops,
                // so they leave the list whenever some other drop is replaced.
                if (drop == null || drop.func_190926_b()) continue;
                if (rand.nextDouble() < SMELT_CHANCE) {
                    ItemStack replacement = smeltResult.func_77946_l();
                    // Multiplies the output's func_190916_E value, raised to at least 1, by the
                    // drop's value. For example, output 1 and drop 3 give 3, output 2 and drop 3
                    // give 6, and output 0 and drop 3 still give 3.
                    int totalSmelted = Math.max(1, smeltResult.func_190916_E()) * drop.func_190916_E();
                    replacement.func_190920_e(totalSmelted);
                    newDrops.add(replacement);
                    modified = true;
                } else {
                    newDrops.add(drop);
                }
            }

            // The list is rewritten and XP granted only if at least one roll succeeded, and only
            // once per event: three drops with two replaced still add 1.0 XP under
            // "jeweler_smelt".
            if (modified) {
                event.getDrops().clear();
                event.getDrops().addAll(newDrops);
                ToolLevelEngine.addXp(stack, player, 1.0, "jeweler_smelt");
            }
        }
    }

    /**
     * True when any ore dictionary name of the block's stack starts with "ore"; a block whose item
     * is Items.field_190931_a is rejected before the lookup.
     */
    private static boolean isOreBlock(IBlockState state) {
        Block block = state.func_177230_c();
        Item blockItem = Item.func_150898_a(block);
        if (blockItem == Items.field_190931_a) return false;

        int meta = block.func_176201_c(state);
        ItemStack blockStack = new ItemStack(blockItem, 1, meta);

        for (int oreId : OreDictionary.getOreIDs(blockStack)) {
            String name = OreDictionary.getOreName(oreId);
            if (name != null && name.startsWith("ore")) return true;
        }
        return false;
    }

    private static ItemStack getSmeltedBlockOutput(IBlockState state) {
        Block block = state.func_177230_c();
        Item blockItem = Item.func_150898_a(block);
        if (blockItem == Items.field_190931_a) return ItemStack.field_190927_a;
        int meta = block.func_176201_c(state);
        ItemStack blockStack = new ItemStack(blockItem, 1, meta);
        ItemStack result = FurnaceRecipes.func_77602_a().func_151395_a(blockStack);
        // Returns ItemStack.field_190927_a when func_190926_b flags the lookup result, otherwise
        // func_77946_l of that result; the handler stops on the first case.
        return result.func_190926_b() ? ItemStack.field_190927_a : result.func_77946_l();
    }
}
