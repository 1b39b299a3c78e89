// Stand-in for Minecraft 1.12.2's net.minecraft.block.BlockTorch: a torch with its FACING; stands only on a solid block.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.StateImplementation;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class BlockTorch extends Block {
    /** FACING (never DOWN) */
    public static final PropertyDirection field_176596_a = new PropertyDirection("facing",
            EnumFacing.UP, EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST);

    public BlockTorch() {
        super(Material.CIRCUITS);
        setDefaultState(((StateImplementation) func_176223_P()).with(field_176596_a, EnumFacing.UP));
    }

    /** canPlaceBlockAt: the spot is replaceable and the block below is solid. */
    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // Accepts only a solid block below, unlike Minecraft's torch, which may also stand against
        // the side of a block.
        return super.func_176196_c(world, pos)
                && world.func_180495_p(pos.func_177972_a(EnumFacing.DOWN)).func_185904_a().isSolid();
    }
}
