// Stand-in for Forge 1.12.2's net.minecraftforge.oredict.OreDictionary: ore names and the item stacks registered under them.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

public final class OreDictionary {
    public static final int WILDCARD_VALUE = Short.MAX_VALUE;

    /** Index = ore id. */
    private static final List<String> NAMES = new ArrayList<>();
    private static final List<List<ItemStack>> STACKS = new ArrayList<>();

    /** Forge's own vanilla entries: the ore blocks. */
    static {
        // Only these seven ore blocks are registered here. Forge's own vanilla entries also cover
        // logs, planks, ingots, gems, dyes, stone and more, so lookups for those give no ids in
        // this stub.
        registerOre("oreCoal", new ItemStack(Blocks.COAL_ORE));
        registerOre("oreIron", new ItemStack(Blocks.IRON_ORE));
        registerOre("oreGold", new ItemStack(Blocks.GOLD_ORE));
        registerOre("oreRedstone", new ItemStack(Blocks.REDSTONE_ORE));
        registerOre("oreLapis", new ItemStack(Blocks.LAPIS_ORE));
        registerOre("oreDiamond", new ItemStack(Blocks.DIAMOND_ORE));
        registerOre("oreEmerald", new ItemStack(Blocks.EMERALD_ORE));
    }

    private OreDictionary() {
    }

    /** Meta {@link #WILDCARD_VALUE} matches every meta of the item. */
    public static synchronized void registerOre(String name, ItemStack ore) {
        int id = NAMES.indexOf(name);
        if (id < 0) {
            id = NAMES.size();
            NAMES.add(name);
            STACKS.add(new ArrayList<ItemStack>());
        }
        STACKS.get(id).add(ore.func_77946_l());
    }

    public static synchronized int[] getOreIDs(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) {
            throw new IllegalArgumentException("Stack can not be invalid!");
        }
        List<Integer> ids = new ArrayList<>();
        for (int id = 0; id < STACKS.size(); id++) {
            for (ItemStack ore : STACKS.get(id)) {
                if (itemMatches(ore, stack, false)) {
                    ids.add(id);
                    break;
                }
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public static synchronized String getOreName(int id) {
        return id >= 0 && id < NAMES.size() ? NAMES.get(id) : "Unknown";
    }

    /** Same item and same meta; a wildcard meta on target matches any meta unless strict. */
    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (target == null || input == null) {
            return target == input;
        }
        return target.func_77973_b() == input.func_77973_b()
                && ((target.func_77960_j() == WILDCARD_VALUE && !strict) || target.func_77960_j() == input.func_77960_j());
    }
}
