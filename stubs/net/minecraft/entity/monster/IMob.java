// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.IMob: marks hostile mobs.
package net.minecraft.entity.monster;

/**
 * Lacks vanilla's predicates.
 */
public interface IMob {
}
