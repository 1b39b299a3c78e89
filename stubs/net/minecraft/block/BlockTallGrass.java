// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockTallGrass: tall grass and its variants.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockTallGrass extends Block {
    public BlockTallGrass() {
        super(Material.VINE);
    }

    public enum EnumType {
        DEAD_BUSH(0), GRASS(1), FERN(2);

        private final int meta;

        EnumType(int meta) {
            this.meta = meta;
        }

        /** getMeta */
        public int func_177044_a() {
            return meta;
        }
    }
}
