// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.EntityJoinWorldEvent: an entity is added to a world.
package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class EntityJoinWorldEvent extends EntityEvent {
    private final World world;

    public EntityJoinWorldEvent(Entity entity, World world) {
        super(entity);
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
