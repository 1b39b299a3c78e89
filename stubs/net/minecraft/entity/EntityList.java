// Stand-in for Minecraft 1.12.2's net.minecraft.entity.EntityList: the registry id of each entity class.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public class EntityList {
    private static final Map<Class<? extends Entity>, ResourceLocation> KEYS = new HashMap<Class<? extends Entity>, ResourceLocation>();

    /** Stand-in: names an entity class ("minecraft:zombie"). */
    public static void register(Class<? extends Entity> type, String id) {
        KEYS.put(type, new ResourceLocation(id));
    }

    /** getKey: the id of the entity's exact class, or null. */
    public static ResourceLocation func_191301_a(Entity entity) {
        return KEYS.get(entity.getClass());
    }
}
