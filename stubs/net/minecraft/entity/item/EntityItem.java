// Stand-in for Minecraft 1.12.2's net.minecraft.entity.item.EntityItem: an item stack lying in the world.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    private ItemStack item;

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        super(world);
        this.width = 0.25F;
        this.height = 0.25F;
        this.name = "item";
        // Vanilla also gives a small random motion; none here.
        setPosition(x, y, z);
        this.item = stack;
    }

    /** getItem (live) */
    public ItemStack func_92059_d() {
        return item;
    }
}
