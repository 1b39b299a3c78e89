// Stand-in for Minecraft 1.12.2's net.minecraft.util.SoundCategory: the sound volume groups.
package net.minecraft.util;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
