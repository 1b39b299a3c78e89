// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityLiving: a mob with an attack target.
package net.minecraft.entity;

import net.minecraft.world.World;

public class EntityLiving extends EntityLivingBase {
    public EntityLivingBase attackTarget;

    public EntityLiving(World world) {
        super(world);
    }

    /** setAttackTarget (null clears) */
    public void func_70624_b(EntityLivingBase target) {
        // Under Forge this also fires LivingSetAttackTargetEvent; not here.
        this.attackTarget = target;
    }

    /** getAttackTarget */
    public EntityLivingBase func_70638_az() {
        return attackTarget;
    }
}
