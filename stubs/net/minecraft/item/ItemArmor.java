// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemArmor: armour worn in one equipment slot.
package net.minecraft.item;

import net.minecraft.inventory.EntityEquipmentSlot;

public class ItemArmor extends Item {
    /** armorType */
    public final EntityEquipmentSlot field_77881_a;

    public ItemArmor(EntityEquipmentSlot slot) {
        this.field_77881_a = slot;
        // No material-based durability, unlike Minecraft.
        this.maxStackSize = 1;
    }
}
