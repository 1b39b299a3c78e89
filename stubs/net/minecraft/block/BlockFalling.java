// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockFalling: blocks that fall (sand, gravel).
package net.minecraft.block;

import net.minecraft.block.material.Material;

/**
 * Has no falling behaviour here, unlike Minecraft's BlockFalling.
 */
public class BlockFalling extends Block {
    public BlockFalling(Material material) {
        super(material);
    }
}
