/*
 * Tracks a set of block positions, each packed into a long, as saved data attached to a world. get
 * returns the single instance kept in the world's per-world storage, creating and registering it
 * on first use; markPlaced, remove and isPlayerPlaced then act on that one set, and the two NBT
 * overrides copy it to and from a list of long tags.
 */
package ru.belmedex.tinkersmastery.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagLong;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraft.world.storage.WorldSavedData;

public class PlacedBlockTracker extends WorldSavedData {
    private static final String DATA_NAME = "tinkersmastery_placed_blocks";
    private static final String TAG_POSITIONS = "Positions";

    /**
     * Keeping positions as packed longs lets equal positions match in the set whichever BlockPos
     * object they came from.
     */
    private final Set<Long> placedPositions = new HashSet<>();

    public PlacedBlockTracker() {
        super(DATA_NAME);
    }

    public PlacedBlockTracker(String name) {
        super(name);
    }

    public static PlacedBlockTracker get(World world) {
        MapStorage storage = world.getPerWorldStorage();
        PlacedBlockTracker data = (PlacedBlockTracker) storage.func_75742_a(PlacedBlockTracker.class, DATA_NAME);

        if (data == null) {
            // Registering the new instance under DATA_NAME makes later get calls on the same world
            // return this same object.
            data = new PlacedBlockTracker(DATA_NAME);
            storage.func_75745_a(DATA_NAME, data);
        }

        return data;
    }

    public void markPlaced(BlockPos pos) {
        if (pos == null) {
            return;
        }
        // func_76185_a runs only when the set actually changed, so marking an already recorded
        // position does nothing further.
        if (this.placedPositions.add(pos.func_177986_g())) {
            this.func_76185_a();
        }
    }

    public boolean isPlayerPlaced(BlockPos pos) {
        return pos != null && this.placedPositions.contains(pos.func_177986_g());
    }

    public void remove(BlockPos pos) {
        if (pos == null) {
            return;
        }
        if (this.placedPositions.remove(pos.func_177986_g())) {
            this.func_76185_a();
        }
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clearing first makes loading replace the set instead of merging saved entries into
        // earlier ones.
        this.placedPositions.clear();

        NBTTagList list = nbt.func_150295_c(TAG_POSITIONS, 4); // 4 = long tag type.
        for (int i = 0; i < list.func_74745_c(); i++) {
            this.placedPositions.add(((NBTTagLong) list.func_179238_g(i)).func_150291_c());
        }
    }

    @Override
    public NBTTagCompound func_189551_b(NBTTagCompound compound) {
        NBTTagList list = new NBTTagList();
        for (Long value : this.placedPositions) {
            list.func_74742_a(new NBTTagLong(value));
        }
        compound.func_74782_a(TAG_POSITIONS, list);
        return compound;
    }
}
