// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemBlock: the item form of a block.
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBlock extends Item {
    private final Block block;

    /** Also records this item as the block's item (Item.func_150898_a). */
    public ItemBlock(Block block) {
        this.block = block;
        BLOCK_TO_ITEM.put(block, this);
    }

    @Override
    public String getUnlocalizedName(ItemStack stack) {
        String name = super.getUnlocalizedName(stack);
        // Minecraft asks the block instead; this swaps the prefix.
        return name.startsWith("item.") ? "tile." + name.substring(5) : name;
    }
}
