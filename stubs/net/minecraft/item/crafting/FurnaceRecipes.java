// Stand-in for Minecraft 1.12.2's net.minecraft.item.crafting.FurnaceRecipes: smelting results by input item and metadata.
package net.minecraft.item.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class FurnaceRecipes {
    /** Metadata matching any input metadata. */
    public static final int WILDCARD = 32767;
    private static final FurnaceRecipes INSTANCE = new FurnaceRecipes();

    private final Map<ItemStack, ItemStack> smeltingList = new LinkedHashMap<ItemStack, ItemStack>();

    /**
     * Only these recipes, with no experience values, unlike Minecraft's full smelting list.
     */
    private FurnaceRecipes() {
        add(Blocks.IRON_ORE, new ItemStack(Items.IRON_INGOT));
        add(Blocks.GOLD_ORE, new ItemStack(Items.GOLD_INGOT));
        add(Blocks.DIAMOND_ORE, new ItemStack(Items.DIAMOND));
        add(Blocks.EMERALD_ORE, new ItemStack(Items.EMERALD));
        add(Blocks.COAL_ORE, new ItemStack(Items.COAL));
        add(Blocks.REDSTONE_ORE, new ItemStack(Items.REDSTONE));
        add(Blocks.LAPIS_ORE, new ItemStack(Items.DYE, 1, 4));
        add(Blocks.COBBLESTONE, new ItemStack(Blocks.STONE));
    }

    private void add(net.minecraft.block.Block input, ItemStack output) {
        addSmelting(new ItemStack(Item.func_150898_a(input), 1, WILDCARD), output);
    }

    /** instance */
    public static FurnaceRecipes func_77602_a() {
        return INSTANCE;
    }

    /** Stand-in: adds a recipe (input metadata WILDCARD matches any). */
    public void addSmelting(ItemStack input, ItemStack output) {
        // Takes no experience value, unlike Minecraft's addSmeltingRecipe.
        smeltingList.put(input, output);
    }

    /** getSmeltingResult: EMPTY when no recipe. */
    public ItemStack func_151395_a(ItemStack stack) {
        for (Map.Entry<ItemStack, ItemStack> e : smeltingList.entrySet()) {
            ItemStack in = e.getKey();
            if (in.func_77973_b() == stack.func_77973_b()
                    && (in.func_77960_j() == WILDCARD || in.func_77960_j() == stack.func_77960_j())) {
                return e.getValue();
            }
        }
        return ItemStack.field_190927_a;
    }
}
