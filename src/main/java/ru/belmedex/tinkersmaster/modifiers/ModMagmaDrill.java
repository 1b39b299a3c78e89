/*
 * Raises a tool's break speed by a fixed 15% while the blocks at both the holder's feet and head
 * positions pass isSourceLava, for tools with this modifier at level 1 or more. miningSpeed
 * multiplies the speed already on the event, so changes made earlier in the chain are scaled too.
 * isFullyInSourceLava builds the two positions and checks each through isSourceLava.
 */
package ru.belmedex.tinkersmaster.modifiers;

import net.minecraft.block.BlockLiquid;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerEvent;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModMagmaDrill extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_magma_drill";
    /**
     * Applied once whatever the level: a base speed of 10 becomes 11.5.
     */
    private static final float SPEED_MULTIPLIER = 1.15f;

    public ModMagmaDrill(ModifierConfig config) {
        super(ID, config);
    }

    @Override
    public void miningSpeed(ItemStack tool, PlayerEvent.BreakSpeed event) {
        // When func_190926_b() is true or the level is zero or below, the event's speed is left
        // untouched.
        if (tool.func_190926_b() || getModifierLevel(tool) <= 0) return;

        EntityPlayer player = event.getEntityPlayer();
        // Both sides apply the boost, since the client's break speed drives the break progress.
        if (player == null || player.field_70170_p == null) return;
        if (isFullyInSourceLava(player.field_70170_p, player)) {
            float base = event.getNewSpeed();
            event.setNewSpeed(base * SPEED_MULTIPLIER);
        }
    }

    private static boolean isFullyInSourceLava(World world, EntityPlayer player) {
        // BlockPos floors each coordinate, and the head position is raised by func_70047_e(): a
        // player at y 64.9 with an offset of 1.62 checks blocks at y 64 and 66.
        BlockPos feet = new BlockPos(player.field_70165_t, player.field_70163_u, player.field_70161_v);
        BlockPos head = new BlockPos(player.field_70165_t, player.field_70163_u + player.func_70047_e(), player.field_70161_v);
        return isSourceLava(world, feet) && isSourceLava(world, head);
    }

    private static boolean isSourceLava(World world, BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        // Any block whose material differs from Material.field_151587_i fails at once.
        if (state.func_185904_a() != Material.field_151587_i) {
            return false;
        }
        // A BlockLiquid passes only with a BlockLiquid.field_176367_b value of 0. Any other block
        // with the matching material passes without a property check.
        if (state.func_177230_c() instanceof BlockLiquid) {
            return state.func_177229_b(BlockLiquid.field_176367_b) == 0;
        }
        return true;
    }
}
