// Stand-in for Minecraft 1.12.2's net.minecraft.item.ItemStack: an item, count, damage and live NBT tag.
package net.minecraft.item;

import java.util.Objects;

import net.minecraft.block.Block;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack field_190927_a = new ItemStack((Item) null, 0, 0);

    private final Item item;
    private int stackSize;
    private int itemDamage;
    private NBTTagCompound stackTagCompound;

    public ItemStack(Item item) {
        this(item, 1, 0);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.stackSize = count;
        this.itemDamage = Math.max(0, meta);
    }

    public ItemStack(Block block) {
        this(Item.func_150898_a(block), 1, 0);
    }

    /** Reads id, Count, Damage and tag as written by func_77955_b. */
    public ItemStack(NBTTagCompound compound) {
        this(Item.field_150901_e.func_82594_a(new ResourceLocation(compound.func_74779_i("id"))),
                compound.getByte("Count"), compound.getShort("Damage"));
        if (compound.func_150297_b("tag", 10)) {
            // The tag is copied here, while Minecraft keeps the compound it read by reference.
            this.stackTagCompound = compound.func_74775_l("tag").copy();
        }
    }

    /** isEmpty: EMPTY, no item, AIR or count <= 0. */
    public boolean func_190926_b() {
        // Unlike Minecraft, a damage above 65535 does not make the stack empty here.
        return this == field_190927_a || item == null || item == Items.field_190931_a || stackSize <= 0;
    }

    /** getItem (AIR when empty) */
    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    /** getCount */
    public int func_190916_E() {
        return func_190926_b() ? 0 : stackSize;
    }

    /** setCount */
    public void func_190920_e(int count) {
        this.stackSize = count;
    }

    /** grow */
    public void func_190917_f(int amount) {
        func_190920_e(stackSize + amount);
    }

    /** shrink */
    public void func_190918_g(int amount) {
        func_190917_f(-amount);
    }

    /** copy: EMPTY stays EMPTY; the tag is deep-copied. */
    public ItemStack func_77946_l() {
        if (func_190926_b()) {
            return field_190927_a;
        }
        ItemStack copy = new ItemStack(item, stackSize, itemDamage);
        if (stackTagCompound != null) {
            copy.stackTagCompound = stackTagCompound.copy();
        }
        return copy;
    }

    /** hasTagCompound */
    public boolean func_77942_o() {
        return !func_190926_b() && stackTagCompound != null;
    }

    /** getTagCompound (live, nullable) */
    public NBTTagCompound func_77978_p() {
        return stackTagCompound;
    }

    /** setTagCompound (kept by reference) */
    public void func_77982_d(NBTTagCompound compound) {
        this.stackTagCompound = compound;
    }

    /** writeToNBT: id, Count (byte), Damage (short) and tag. */
    public NBTTagCompound func_77955_b(NBTTagCompound compound) {
        ResourceLocation id = Item.field_150901_e.func_177774_c(func_77973_b());
        compound.func_74778_a("id", id == null ? "minecraft:air" : id.toString());
        compound.setByte("Count", (byte) stackSize);
        compound.setShort("Damage", (short) itemDamage);
        if (stackTagCompound != null) {
            // Copied here, while Minecraft writes its own tag by reference.
            compound.func_74782_a("tag", stackTagCompound.copy());
        }
        return compound;
    }

    /** getMetadata */
    public int func_77960_j() {
        return itemDamage;
    }

    /** getItemDamage */
    public int func_77952_i() {
        return itemDamage;
    }

    /** setItemDamage (not below 0) */
    public void func_77964_b(int damage) {
        this.itemDamage = Math.max(0, damage);
    }

    /** getMaxDamage */
    public int func_77958_k() {
        return func_77973_b().getMaxDamage(this);
    }

    /** isItemStackDamageable */
    public boolean func_77984_f() {
        // This ignores the Unbreakable tag, which in Minecraft makes a stack not damageable.
        return !func_190926_b() && func_77958_k() > 0;
    }

    /** getMaxStackSize */
    public int func_77976_d() {
        return func_77973_b().maxStackSize;
    }

    /** getDisplayName: display.Name if set, else the item's name. */
    public String func_82833_r() {
        NBTTagCompound display = stackTagCompound == null ? null : stackTagCompound.func_74775_l("display");
        // LocName is not read here, unlike Minecraft, which translates it when Name is absent.
        if (display != null && display.func_150297_b("Name", 8)) {
            return display.func_74779_i("Name");
        }
        return func_77973_b().getItemStackDisplayName(this);
    }

    /** areItemsEqual: same item and metadata (two empties are equal). */
    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b()) {
            // Two distinct empty stacks are equal here, while Minecraft's areItemsEqual returns
            // true for empties only when both are the same object.
            return a.func_190926_b() && b.func_190926_b();
        }
        return a.item == b.item && a.itemDamage == b.itemDamage;
    }

    /** areItemStackTagsEqual: both empty, or both non-empty with equal (or both missing) tags. */
    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() || b.func_190926_b()) {
            return a.func_190926_b() && b.func_190926_b();
        }
        return Objects.equals(a.stackTagCompound, b.stackTagCompound);
    }

    @Override
    public String toString() {
        return func_190916_E() + "x" + func_77973_b() + "@" + itemDamage + (stackTagCompound != null ? stackTagCompound.toString() : "");
    }
}
