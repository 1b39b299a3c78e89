// Stand-in for Minecraft 1.12.2's net.minecraft.entity.projectile.EntityArrow: an arrow and who shot it.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

/**
 * Vanilla's EntityArrow is abstract; here it can be built directly.
 */
public class EntityArrow extends Entity {
    /** shootingEntity */
    public Entity field_70250_c;

    /** Starts at the shooter's eyes. */
    public EntityArrow(World world, Entity shooter) {
        super(world);
        this.width = 0.5F;
        this.height = 0.5F;
        this.name = "arrow";
        this.field_70250_c = shooter;
        if (shooter != null) {
            setPosition(shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e() - 0.1D, shooter.field_70161_v);
        }
    }
}
