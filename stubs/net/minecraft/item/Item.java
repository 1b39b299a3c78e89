// Stand-in for Minecraft 1.12.2's net.minecraft.item.Item: an item type with stack size, durability and container item.
package net.minecraft.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    /** REGISTRY */
    public static final RegistryNamespaced<ResourceLocation, Item> field_150901_e = new RegistryNamespaced<ResourceLocation, Item>();
    /** The item form of each block that has one. */
    static final Map<Block, Item> BLOCK_TO_ITEM = new IdentityHashMap<Block, Item>();

    public int maxDamage;
    public int maxStackSize = 64;
    private Item containerItem;
    private String unlocalizedName;

    public Item() {
    }

    /** getItemFromBlock: Items.AIR when the block has no item. */
    public static Item func_150898_a(Block block) {
        Item item = BLOCK_TO_ITEM.get(block);
        return item == null ? Items.field_190931_a : item;
    }

    /** Stand-in: the item left behind when this one is used up in crafting. */
    public Item setContainerItem(Item containerItem) {
        this.containerItem = containerItem;
        return this;
    }

    /** Forge: hasContainerItem */
    public boolean hasContainerItem(ItemStack stack) {
        return containerItem != null;
    }

    /** Forge: getContainerItem (EMPTY when none) */
    public ItemStack getContainerItem(ItemStack stack) {
        return hasContainerItem(stack) ? new ItemStack(containerItem) : ItemStack.field_190927_a;
    }

    /** onUpdate: each inventory tick of a stack of this item; nothing by default. */
    public void func_77663_a(ItemStack stack, World world, Entity entity, int itemSlot, boolean isSelected) {
    }

    /** Forge: onLeftClickEntity, before the player attacks entity; true skips the vanilla attack. */
    public boolean onLeftClickEntity(ItemStack stack, EntityPlayer player, Entity entity) {
        return false;
    }

    /** Forge: the stack's maximum damage (0 = not damageable). */
    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    /** The lang key stem: "item." + the set name, else + the registry path. */
    public String getUnlocalizedName(ItemStack stack) {
        if (unlocalizedName != null) {
            return unlocalizedName;
        }
        // Falling back to the registry path differs from Minecraft, where an unset name gives
        // "item.null".
        ResourceLocation name = getRegistryName();
        return "item." + (name == null ? "null" : name.func_110623_a());
    }

    /** The translated name (the lang key itself when untranslated). */
    public String getItemStackDisplayName(ItemStack stack) {
        return I18n.translateToLocal(getUnlocalizedName(stack) + ".name");
    }

    @Override
    public String toString() {
        ResourceLocation name = getRegistryName();
        return name == null ? getClass().getSimpleName() : name.toString();
    }
}
