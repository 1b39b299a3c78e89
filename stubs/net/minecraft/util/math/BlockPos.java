// Stand-in for Minecraft 1.12.2's net.minecraft.util.math.BlockPos: a block position, packable into a long.
package net.minecraft.util.math;

import net.minecraft.util.EnumFacing;

public class BlockPos extends Vec3i {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** offset */
    public BlockPos func_177972_a(EnumFacing facing) {
        return new BlockPos(func_177958_n() + facing.getFrontOffsetX(), func_177956_o() + facing.getFrontOffsetY(),
                func_177952_p() + facing.getFrontOffsetZ());
    }

    /** toLong: 26 bits x, 12 bits y, 26 bits z. */
    public long func_177986_g() {
        return ((long) func_177958_n() & ((1L << XZ_BITS) - 1)) << (Y_BITS + XZ_BITS)
                | ((long) func_177956_o() & ((1L << Y_BITS) - 1)) << XZ_BITS
                | ((long) func_177952_p() & ((1L << XZ_BITS) - 1));
    }

    /** fromLong */
    public static BlockPos func_177969_a(long packed) {
        int x = (int) (packed >> (Y_BITS + XZ_BITS));
        int y = (int) (packed << XZ_BITS >> (64 - Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    /** toImmutable */
    public BlockPos func_185334_h() {
        return this;
    }

    public static class MutableBlockPos extends BlockPos {
        private int mx;
        private int my;
        private int mz;

        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** setPos */
        public MutableBlockPos func_181079_c(int x, int y, int z) {
            this.mx = x;
            this.my = y;
            this.mz = z;
            return this;
        }

        @Override
        public int func_177958_n() {
            return mx;
        }

        @Override
        public int func_177956_o() {
            return my;
        }

        @Override
        public int func_177952_p() {
            return mz;
        }

        @Override
        public BlockPos func_185334_h() {
            return new BlockPos(mx, my, mz);
        }
    }
}
