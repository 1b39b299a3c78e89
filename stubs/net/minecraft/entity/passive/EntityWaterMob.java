// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityWaterMob: a passive water creature.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityWaterMob extends EntityLiving {
    public EntityWaterMob(World world) {
        super(world);
    }
}
