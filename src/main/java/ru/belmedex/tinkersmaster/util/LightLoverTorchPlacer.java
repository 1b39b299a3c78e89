/*
 * Places an upward-facing torch near a player through static helpers. findPlacePosition tries the
 * block position containing the player first, then each neighbour in EnumFacing.field_176754_o
 * order, and returns the first that passes canPlaceStandingTorch. placeTorch runs the same test
 * again before writing the block, so a null or stale position gives false. findTorchSlot and
 * consumeTorch share a slot index, where -1 means no torch was found.
 */
package ru.belmedex.tinkersmaster.util;

import net.minecraft.block.BlockTorch;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public final class LightLoverTorchPlacer {

    private LightLoverTorchPlacer() {
    }

    /**
     * The bound is inclusive: with maxLightLevel 7, a value of 7 from func_175699_k still counts
     * as dark enough.
     */
    public static boolean isDarkEnough(World world, BlockPos pos, int maxLightLevel) {
        return world.func_175699_k(pos) <= maxLightLevel;
    }

    public static BlockPos findPlacePosition(World world, EntityPlayer player) {
        // The BlockPos constructor rounds the player's double coordinates down to the block that
        // contains them.
        BlockPos base = new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        if (canPlaceStandingTorch(world, base)) {
            return base;
        }
        for (EnumFacing facing : EnumFacing.field_176754_o) {
            BlockPos pos = base.func_177972_a(facing);
            if (canPlaceStandingTorch(world, pos)) {
                return pos;
            }
        }
        // null means neither the base nor any neighbour qualified; placeTorch treats null as
        // failure.
        return null;
    }

    public static boolean placeTorch(World world, BlockPos pos) {
        if (pos == null || !canPlaceStandingTorch(world, pos)) {
            return false;
        }
        IBlockState state = Blocks.field_150478_aa.func_176223_P().func_177226_a(BlockTorch.field_176596_a, EnumFacing.UP);
        // The torch state is written with flag 3, and the boolean from that call becomes the
        // result.
        return world.func_180501_a(pos, state, 3);
    }

    public static int findTorchSlot(EntityPlayer player) {
        Item torchItem = Item.func_150898_a(Blocks.field_150478_aa);
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (!stack.func_190926_b() && stack.func_77973_b() == torchItem) {
                return i;
            }
        }
        return -1;
    }

    public static void consumeTorch(EntityPlayer player, int slot) {
        // A negative slot, such as -1 from findTorchSlot, consumes nothing, and so does a player
        // with field_75098_d set.
        if (slot < 0 || player.field_71075_bZ.field_75098_d) {
            return;
        }
        ItemStack stack = player.field_71071_by.func_70301_a(slot);
        if (stack.func_190926_b()) {
            return;
        }
        stack.func_190918_g(1);
        // When the count drops to zero, the slot gets the shared empty stack instead of keeping a
        // zero-size stack.
        if (stack.func_190916_E() <= 0) {
            player.field_71071_by.func_70299_a(slot, ItemStack.field_190927_a);
        }
    }

    private static boolean canPlaceStandingTorch(World world, BlockPos pos) {
        if (world == null || pos == null) {
            return false;
        }
        // The position must be empty by func_175623_d or hold a block whose func_176200_f accepts
        // it; the next check also rules out any liquid material there.
        if (!(world.func_175623_d(pos) || world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos))) {
            return false;
        }
        if (world.func_180495_p(pos).func_185904_a().func_76224_d()) {
            return false;
        }

        IBlockState state = Blocks.field_150478_aa.func_176223_P().func_177226_a(BlockTorch.field_176596_a, EnumFacing.UP);
        return Blocks.field_150478_aa.func_176196_c(world, pos)
                && state.func_177230_c().func_176196_c(world, pos);
    }
}
