// Stand-in for Minecraft 1.12.2's net.minecraft.block.Block: a block type with material, hardness and a default state.
package net.minecraft.block;

import java.util.Collections;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.block.state.StateImplementation;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespacedDefaultedByKey;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Reads the meta stored in the state, whereas Minecraft's Block gives 0 for a state without
 * properties and throws for any other.
 */
public class Block extends IForgeRegistryEntry.Impl<Block> {
    /** REGISTRY (unknown names give minecraft:air) */
    public static final RegistryNamespacedDefaultedByKey<ResourceLocation, Block> field_149771_c =
            new RegistryNamespacedDefaultedByKey<ResourceLocation, Block>(new ResourceLocation("air"));

    public final Material material;
    public float hardness;
    private IBlockState defaultState;

    public Block(Material material) {
        this.material = material;
        this.defaultState = new StateImplementation(this, 0, Collections.emptyMap());
    }

    /** Stand-in: replaces the default state (blocks with properties). */
    protected void setDefaultState(IBlockState state) {
        this.defaultState = state;
    }

    /** getDefaultState */
    public IBlockState func_176223_P() {
        return defaultState;
    }

    /** getMetaFromState */
    public int func_176201_c(IBlockState state) {
        return ((StateImplementation) state).getMeta();
    }

    /** isReplaceable: by material (air, liquids, grass). */
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return material.isReplaceable();
    }

    /** canPlaceBlockAt: the block there is replaceable. */
    public boolean func_176196_c(World world, BlockPos pos) {
        return world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos);
    }

    @Override
    public String toString() {
        ResourceLocation name = getRegistryName();
        return "Block{" + (name == null ? getClass().getSimpleName() : name.toString()) + "}";
    }
}
