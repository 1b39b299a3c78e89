// Stand-in for Minecraft 1.12.2's net.minecraft.world.World: block states by position (absent = air), entities, time, light and saved data.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.storage.MapStorage;

public class World implements IBlockAccess {
    /** isRemote */
    public final boolean field_72995_K;
    /** rand */
    public final Random field_73012_v = new Random();
    /** provider */
    public final WorldProvider field_73011_w = new WorldProvider();
    public final List<Entity> loadedEntityList = new ArrayList<Entity>();
    public long totalWorldTime;
    /** The light level wherever setLight gave none. */
    public int skyLight = 15;

    private final Map<BlockPos, IBlockState> blocks = new HashMap<BlockPos, IBlockState>();
    private final Map<BlockPos, Integer> light = new HashMap<BlockPos, Integer>();
    private final MapStorage perWorldStorage = new MapStorage();

    public World(boolean isRemote) {
        this.field_72995_K = isRemote;
    }

    /** Adds the entity and makes this its world. */
    public boolean spawnEntity(Entity entity) {
        // Always adds the entity and returns true, while Minecraft's can refuse an entity whose
        // chunk is not loaded.
        entity.field_70170_p = this;
        loadedEntityList.add(entity);
        return true;
    }

    /** getTotalWorldTime */
    public long func_82737_E() {
        return totalWorldTime;
    }

    /** getHeight */
    public int func_72800_K() {
        return 256;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.func_176223_P() : state;
    }

    /** setBlockState: false outside the build height. */
    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= func_72800_K()) {
            return false;
        }
        if (state.func_177230_c() == Blocks.AIR) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.func_185334_h(), state);
        }
        return true;
    }

    public boolean func_175623_d(BlockPos pos) {
        return func_180495_p(pos).func_177230_c() == Blocks.AIR;
    }

    /** setBlockToAir */
    public boolean func_175698_g(BlockPos pos) {
        return func_180501_a(pos, Blocks.AIR.func_176223_P(), 3);
    }

    /** Stand-in: sets the light level at pos. */
    public void setLight(BlockPos pos, int level) {
        light.put(pos.func_185334_h(), level);
    }

    /** getLight */
    public int func_175699_k(BlockPos pos) {
        Integer level = light.get(pos);
        return level == null ? skyLight : level;
    }

    /** getPlayerEntityByUUID */
    public EntityPlayer func_152378_a(UUID uuid) {
        for (Entity entity : loadedEntityList) {
            if (entity instanceof EntityPlayer && entity.func_110124_au().equals(uuid)) {
                return (EntityPlayer) entity;
            }
        }
        return null;
    }

    /** getEntitiesWithinAABB */
    public <T extends Entity> List<T> func_72872_a(Class<? extends T> type, AxisAlignedBB box) {
        List<T> found = new ArrayList<T>();
        for (Entity entity : loadedEntityList) {
            // Spectating players are counted here, while Minecraft's version leaves them out.
            if (type.isInstance(entity) && entity.func_174813_aQ().intersects(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Forge: getPerWorldStorage */
    public MapStorage getPerWorldStorage() {
        return perWorldStorage;
    }
}
