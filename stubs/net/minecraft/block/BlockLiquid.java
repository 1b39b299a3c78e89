// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockLiquid: water and lava, with their LEVEL (0 = source).
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.IBlockState;
import net.minecraft.block.state.StateImplementation;

public class BlockLiquid extends Block {
    /** LEVEL */
    public static final PropertyInteger field_176367_b = new PropertyInteger("level", 0, 15);

    public BlockLiquid(Material material) {
        super(material);
        this.hardness = 100.0F;
        setDefaultState(((StateImplementation) func_176223_P()).with(field_176367_b, 0));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(field_176367_b);
    }
}
