// Stand-in for Forge 1.12.2's net.minecraftforge.common.util.Constants: NBT tag type ids.
package net.minecraftforge.common.util;

public final class Constants {
    private Constants() {
    }

    public static final class NBT {
        public static final int TAG_LONG = 4;

        private NBT() {
        }
    }
}
