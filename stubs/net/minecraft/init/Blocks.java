// Stand-in for Minecraft 1.12.2's net.minecraft.init.Blocks: the vanilla blocks the mod names, registered with their items.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFalling;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.BlockTallGrass;
import net.minecraft.block.BlockTorch;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.util.ResourceLocation;

public class Blocks {
    public static final Block AIR = register("air", new Block(Material.AIR), 0F);
    public static final Block STONE = register("stone", new Block(Material.ROCK), 1.5F);
    public static final Block COBBLESTONE = register("cobblestone", new Block(Material.ROCK), 2F);
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Material.ROCK), 2F);
    public static final Block STONEBRICK = register("stonebrick", new Block(Material.ROCK), 1.5F);
    public static final Block NETHERRACK = register("netherrack", new Block(Material.ROCK), 0.4F);
    public static final Block MAGMA = register("magma", new Block(Material.ROCK), 0.5F);
    public static final Block COAL_ORE = register("coal_ore", new Block(Material.ROCK), 3F);
    public static final Block IRON_ORE = register("iron_ore", new Block(Material.ROCK), 3F);
    public static final Block GOLD_ORE = register("gold_ore", new Block(Material.ROCK), 3F);
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(Material.ROCK), 3F);
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(Material.ROCK), 3F);
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Material.ROCK), 3F);
    public static final Block EMERALD_ORE = register("emerald_ore", new Block(Material.ROCK), 3F);
    public static final Block IRON_BLOCK = register("iron_block", new Block(Material.IRON), 5F);
    public static final Block GOLD_BLOCK = register("gold_block", new Block(Material.IRON), 3F);
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(Material.IRON), 5F);
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(Material.IRON), 5F);
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(Material.IRON), 3F);
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Material.IRON), 5F);
    public static final Block ANVIL = register("anvil", new Block(Material.ANVIL), 5F);
    public static final Block WOOL = register("wool", new Block(Material.CLOTH), 0.8F);
    public static final Block LEAVES = register("leaves", new Block(Material.LEAVES), 0.2F);
    public static final Block LEAVES2 = register("leaves2", new Block(Material.LEAVES), 0.2F);
    public static final Block TALLGRASS = register("tallgrass", new BlockTallGrass(), 0F);
    public static final Block SAND = register("sand", new BlockFalling(Material.SAND), 0.5F);
    public static final Block GRAVEL = register("gravel", new BlockFalling(Material.SAND), 0.6F);
    public static final Block WEB = register("web", new Block(Material.WEB), 4F);
    public static final Block TORCH = register("torch", new BlockTorch(), 0F);
    /** Blocks without an item form. */
    public static final Block LIT_REDSTONE_ORE = registerNoItem("lit_redstone_ore", new Block(Material.ROCK), 3F);
    public static final Block WATER = registerNoItem("water", new BlockLiquid(Material.WATER), 100F);
    public static final Block LAVA = registerNoItem("lava", new BlockLiquid(Material.LAVA), 100F);

    /** WEB */
    public static final Block field_150321_G = WEB;
    /** TORCH */
    public static final Block field_150478_aa = TORCH;

    /**
     * Vanilla's Blocks only looks blocks up in an already filled registry; here loading this class
     * creates and registers every block and its item itself, so they exist without any bootstrap.
     */
    private static Block register(String id, Block block, float hardness) {
        registerNoItem(id, block, hardness);
        Item item = new ItemBlock(block).setRegistryName(block.getRegistryName());
        Item.field_150901_e.register(block.getRegistryName(), item);
        return block;
    }

    private static Block registerNoItem(String id, Block block, float hardness) {
        block.hardness = hardness;
        block.setRegistryName(new ResourceLocation(id));
        Block.field_149771_c.register(block.getRegistryName(), block);
        return block;
    }
}
