/*
 * Records block positions as packed long values in per-world saved data, so other code can ask
 * whether a position was marked as placed. get fetches the instance from the world's per-world
 * storage, or creates and registers one. markPlaced and remove change the set and call
 * func_76185_a only when membership actually changed. The two NBT methods save and restore the set
 * as a list of long tags.
 */
package ru.belmedex.tinkersmaster.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;
import net.minecraftforge.common.util.Constants;

public class PlacedBlockTracker extends WorldSavedData {

    private static final String DATA_NAME = "tinkersmaster_placed_blocks";
    private static final String TAG_POSITIONS = "Positions";

    /**
     * Holds positions packed by func_177986_g; because it is a set, marking the same position
     * twice has no effect.
     */
    private final Set<Long> placedPositions = new HashSet<Long>();

    public PlacedBlockTracker() {
        super(DATA_NAME);
    }

    /**
     * Storage loading creates instances reflectively through a String constructor, so this
     * overload must stay.
     */
    public PlacedBlockTracker(String name) {
        super(name);
    }

    public static PlacedBlockTracker get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        PlacedBlockTracker data = (PlacedBlockTracker) storage.func_75742_a(PlacedBlockTracker.class, DATA_NAME);
        if (data == null) {
            data = new PlacedBlockTracker(DATA_NAME);
            // The new instance is registered under DATA_NAME, so later calls for this world return
            // the same object.
            storage.func_75745_a(DATA_NAME, data);
        }
        return data;
    }

    public void markPlaced(BlockPos pos) {
        if (pos == null) return;
        if (placedPositions.add(Long.valueOf(pos.func_177986_g()))) {
            func_76185_a();
        }
    }

    public boolean isPlayerPlaced(BlockPos pos) {
        return pos != null && placedPositions.contains(Long.valueOf(pos.func_177986_g()));
    }

    public void remove(BlockPos pos) {
        if (pos == null) return;
        if (placedPositions.remove(Long.valueOf(pos.func_177986_g()))) {
            func_76185_a();
        }
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first makes a reload replace the set instead of merging into it.
        placedPositions.clear();
        // Requesting TAG_LONG elements is what lets each entry be cast to NBTTagLong below.
        NBTTagList list = nbt.func_150295_c(TAG_POSITIONS, Constants.NBT.TAG_LONG);
        for (int i = 0; i < list.func_74745_c(); i++) {
            placedPositions.add(Long.valueOf(((NBTTagLong) list.func_179238_g(i)).func_150291_c()));
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (Long value : placedPositions) {
            list.func_74742_a(new NBTTagLong(value.longValue()));
        }
        compound.func_74782_a(TAG_POSITIONS, list);
        return compound;
    }
}
