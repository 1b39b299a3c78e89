// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent: a mob picked a target.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;

public class LivingSetAttackTargetEvent extends LivingEvent {
    private final EntityLivingBase target;

    public LivingSetAttackTargetEvent(EntityLivingBase entity, EntityLivingBase target) {
        super(entity);
        this.target = target;
    }

    /** Null when the target is cleared. */
    public EntityLivingBase getTarget() {
        return target;
    }
}
