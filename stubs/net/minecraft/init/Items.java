// Stand-in for Minecraft 1.12.2's net.minecraft.init.Items: the vanilla items the mod names, registered under their ids.
package net.minecraft.init;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.util.ResourceLocation;

public class Items {
    public static final Item AIR = Item.func_150898_a(Blocks.AIR);
    /**
     * These are plain Item objects, not Minecraft's sword, bow, bucket and food subclasses, so
     * none of that use, attack or eating behaviour exists; only stack size, durability and
     * container item are set.
     */
    public static final Item BOOK = register("book", new Item(), 64, 0);
    public static final Item BUCKET = register("bucket", new Item(), 16, 0);
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item().setContainerItem(BUCKET), 1, 0);
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item(), 1, 250);
    public static final Item IRON_AXE = register("iron_axe", new Item(), 1, 250);
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(), 1, 1561);
    public static final Item DIAMOND_AXE = register("diamond_axe", new Item(), 1, 1561);
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item(), 1, 32);
    public static final Item GOLDEN_AXE = register("golden_axe", new Item(), 1, 32);
    public static final Item BOW = register("bow", new Item(), 1, 384);
    public static final Item FISHING_ROD = register("fishing_rod", new Item(), 1, 64);
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(), 1, 64);
    public static final Item COMPASS = register("compass", new Item(), 64, 0);
    public static final Item STRING = register("string", new Item(), 64, 0);
    public static final Item BONE = register("bone", new Item(), 64, 0);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(), 64, 0);
    public static final Item LEATHER = register("leather", new Item(), 64, 0);
    public static final Item FEATHER = register("feather", new Item(), 64, 0);
    public static final Item ARROW = register("arrow", new Item(), 64, 0);
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(), 64, 0);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(), 1, 0);
    public static final Item IRON_INGOT = register("iron_ingot", new Item(), 64, 0);
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(), 64, 0);
    public static final Item DIAMOND = register("diamond", new Item(), 64, 0);
    public static final Item EMERALD = register("emerald", new Item(), 64, 0);
    public static final Item COAL = register("coal", new Item(), 64, 0);
    public static final Item REDSTONE = register("redstone", new Item(), 64, 0);
    public static final Item DYE = register("dye", new Item(), 64, 0);
    public static final Item SHULKER_SHELL = register("shulker_shell", new Item(), 64, 0);
    public static final Item GHAST_TEAR = register("ghast_tear", new Item(), 64, 0);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new ItemArmor(EntityEquipmentSlot.HEAD), 1, 363);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new ItemArmor(EntityEquipmentSlot.CHEST), 1, 528);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new ItemArmor(EntityEquipmentSlot.LEGS), 1, 495);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new ItemArmor(EntityEquipmentSlot.FEET), 1, 429);

    /** AIR */
    public static final Item field_190931_a = AIR;
    /** BOOK */
    public static final Item field_151122_aG = BOOK;

    /**
     * This builds and registers items while the class loads, whereas Minecraft's Items looks each
     * one up in a registry already filled and throws if read before bootstrap.
     */
    private static Item register(String id, Item item, int maxStackSize, int maxDamage) {
        item.maxStackSize = maxStackSize;
        item.maxDamage = maxDamage;
        item.setRegistryName(new ResourceLocation(id));
        Item.field_150901_e.register(item.getRegistryName(), item);
        return item;
    }
}
