// Stand-in for Forge 1.12.2's net.minecraftforge.event.world.BlockEvent: block break, place and harvest-drop events.
package net.minecraftforge.event.world;

import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class BlockEvent extends Event {
    private final World world;
    private final BlockPos pos;
    private final IBlockState state;

    public BlockEvent(World world, BlockPos pos, IBlockState state) {
        this.world = world;
        this.pos = pos;
        this.state = state;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    public IBlockState getState() {
        return state;
    }

    /**
     * This stub has no experience to drop, unlike Forge's BreakEvent, which computes one and
     * offers getExpToDrop and setExpToDrop.
     */
    public static class BreakEvent extends BlockEvent {
        private final EntityPlayer player;

        public BreakEvent(World world, BlockPos pos, IBlockState state, EntityPlayer player) {
            super(world, pos, state);
            this.player = player;
        }

        public EntityPlayer getPlayer() {
            return player;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    /**
     * This stub is built from a position and state, unlike Forge's PlaceEvent, which takes a block
     * snapshot, placed-against state and hand.
     */
    public static class PlaceEvent extends BlockEvent {
        private final EntityPlayer player;

        public PlaceEvent(World world, BlockPos pos, IBlockState placedBlock, EntityPlayer player) {
            super(world, pos, placedBlock);
            this.player = player;
        }

        public EntityPlayer getPlayer() {
            return player;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }
    }

    /** Fortune, drop chance and silk touch are taken but not kept: the mod reads none of them. */
    public static class HarvestDropsEvent extends BlockEvent {
        private final List<ItemStack> drops;
        private final EntityPlayer harvester;

        public HarvestDropsEvent(World world, BlockPos pos, IBlockState state, int fortune, float dropChance,
                List<ItemStack> drops, EntityPlayer harvester, boolean silkTouch) {
            super(world, pos, state);
            this.drops = drops;
            this.harvester = harvester;
        }

        /** The live, mutable drop list. */
        public List<ItemStack> getDrops() {
            return drops;
        }

        /** Null when no player harvested. */
        public EntityPlayer getHarvester() {
            return harvester;
        }
    }
}
