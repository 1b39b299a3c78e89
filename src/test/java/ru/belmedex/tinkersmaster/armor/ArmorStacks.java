/*
 * Builds Construct's Armory chestplates whose NBT has the layout the mod's armor code reads: Stats
 * and an equal StatsOriginal, TinkerData with materials and modifier ids, Traits, and a root
 * Modifiers list of compound entries. modifier makes one such entry and chestplate puts the
 * entries into both modifier lists, so tests can vary modifiers while everything else stays fixed.
 */
package ru.belmedex.tinkersmaster.armor;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

import c4.conarm.lib.tinkering.TinkersArmor;

/** Construct's Armory chestplates carrying the armor NBT the mod reads. */
final class ArmorStacks {
    /**
     * One shared item for every stack; its registry name is what the commands print as "Item:
     * conarm:chestplate".
     */
    static final TinkersArmor CHESTPLATE = new TinkersArmor(EntityEquipmentSlot.CHEST);

    static {
        CHESTPLATE.setRegistryName("conarm:chestplate");
    }

    private ArmorStacks() {
    }

    /** One entry of the root Modifiers list; a null identifier or a negative level is left out. */
    static NBTTagCompound modifier(String identifier, int level, int color) {
        NBTTagCompound tag = new NBTTagCompound();
        // Leaving keys out gives the malformed entries that armorcompare counts and the <missing>
        // level it prints.
        if (identifier != null) {
            tag.func_74778_a("identifier", identifier);
        }
        if (level >= 0) {
            tag.func_74768_a("level", level);
        }
        // Color is always written, even when the other keys are not.
        tag.func_74768_a("color", color);
        return tag;
    }

    /** A chestplate (defense 6.5, toughness 1, durability 300, 3 free modifiers) with these modifiers. */
    static ItemStack chestplate(NBTTagCompound... modifiers) {
        NBTTagCompound stats = new NBTTagCompound();
        stats.setFloat("Defense", 6.5F);
        stats.setFloat("Toughness", 1.0F);
        stats.func_74768_a("Durability", 300);
        stats.func_74768_a("FreeModifiers", 3);
        NBTTagCompound data = new NBTTagCompound();
        // Materials repeats iron, so listings show three entries with cobalt at index 1.
        data.func_74782_a("Materials", strings("iron", "cobalt", "iron"));
        NBTTagList dataModifiers = new NBTTagList();
        NBTTagList list = new NBTTagList();
        for (NBTTagCompound modifier : modifiers) {
            list.func_74742_a(modifier);
            // Only entries with an identifier reach TinkerData's Modifiers, so that list can be
            // shorter than the root list.
            if (modifier.func_74764_b("identifier")) {
                dataModifiers.func_74742_a(new NBTTagString(modifier.func_74779_i("identifier")));
            }
        }
        data.func_74782_a("Modifiers", dataModifiers);
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("Stats", stats);
        // A copy, so later writes to Stats do not reach StatsOriginal.
        root.func_74782_a("StatsOriginal", stats.copy());
        root.func_74782_a("TinkerData", data);
        root.func_74782_a("Traits", strings("steady"));
        root.func_74782_a("Modifiers", list);
        ItemStack stack = new ItemStack(CHESTPLATE);
        stack.func_77982_d(root);
        return stack;
    }

    private static NBTTagList strings(String... values) {
        NBTTagList list = new NBTTagList();
        for (String value : values) {
            list.func_74742_a(new NBTTagString(value));
        }
        return list;
    }
}
