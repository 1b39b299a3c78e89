// Stand-in for Minecraft 1.12.2's net.minecraft.entity.passive.EntityAnimal: a passive land animal.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class EntityAnimal extends EntityLiving {
    public EntityAnimal(World world) {
        super(world);
    }
}
