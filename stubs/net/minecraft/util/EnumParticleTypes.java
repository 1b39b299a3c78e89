// Stand-in for Minecraft 1.12.2's net.minecraft.util.EnumParticleTypes: the particle kinds the mod spawns.
package net.minecraft.util;

public enum EnumParticleTypes {
    CRIT, CRIT_MAGIC, VILLAGER_HAPPY, END_ROD, FLAME, SMOKE_NORMAL
}
