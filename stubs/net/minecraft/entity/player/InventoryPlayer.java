// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.InventoryPlayer: 36 main slots, 4 armour slots, 1 off-hand slot.
package net.minecraft.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryPlayer {
    public final NonNullList<ItemStack> mainInventory = NonNullList.withSize(36, ItemStack.field_190927_a);
    /** armorInventory (feet, legs, chest, head) */
    public final NonNullList<ItemStack> field_70460_b = NonNullList.withSize(4, ItemStack.field_190927_a);
    /** The same list under its readable name. */
    public final NonNullList<ItemStack> armorInventory = field_70460_b;
    public final NonNullList<ItemStack> offHandInventory = NonNullList.withSize(1, ItemStack.field_190927_a);
    /** The selected hotbar slot (0-8). */
    public int currentItem;
    public final EntityPlayer player;
    /** Stand-in: how many times the inventory was marked dirty. */
    public int dirtyMarks;

    private final List<NonNullList<ItemStack>> allInventories = Arrays.asList(mainInventory, field_70460_b, offHandInventory);

    public InventoryPlayer(EntityPlayer player) {
        this.player = player;
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getCurrentItem() {
        return mainInventory.get(currentItem);
    }

    /** getSizeInventory: main, then armour, then off hand. */
    public int func_70302_i_() {
        return mainInventory.size() + field_70460_b.size() + offHandInventory.size();
    }

    /** getStackInSlot */
    public ItemStack func_70301_a(int index) {
        for (NonNullList<ItemStack> list : allInventories) {
            if (index < list.size()) {
                return list.get(index);
            }
            index -= list.size();
        }
        return ItemStack.field_190927_a;
    }

    /** setInventorySlotContents */
    public void func_70299_a(int index, ItemStack stack) {
        for (NonNullList<ItemStack> list : allInventories) {
            if (index < list.size()) {
                list.set(index, stack);
                return;
            }
            index -= list.size();
        }
    }

    /**
     * addItemStackToInventory: tops up matching stacks in the main slots, then fills empty ones;
     * the argument shrinks by what was stored. True when anything was stored.
     */
    public boolean func_70441_a(ItemStack stack) {
        // In creative mode vanilla empties the argument even when nothing fit; the mode is ignored
        // here.
        if (stack.func_190926_b()) {
            return false;
        }
        int before = stack.func_190916_E();
        int max = Math.min(64, stack.func_77976_d());
        // Vanilla first tops up the selected hotbar slot and the off hand before scanning from
        // slot 0; here only the main slots are scanned, in order.
        for (int i = 0; i < mainInventory.size() && !stack.func_190926_b(); i++) {
            ItemStack slot = mainInventory.get(i);
            if (max > 1 && !slot.func_190926_b() && ItemStack.func_179545_c(slot, stack)
                    && ItemStack.func_77970_a(slot, stack) && slot.func_190916_E() < max) {
                int moved = Math.min(max - slot.func_190916_E(), stack.func_190916_E());
                slot.func_190917_f(moved);
                stack.func_190918_g(moved);
            }
        }
        for (int i = 0; i < mainInventory.size() && !stack.func_190926_b(); i++) {
            if (mainInventory.get(i).func_190926_b()) {
                ItemStack placed = stack.func_77946_l();
                int moved = Math.min(max, stack.func_190916_E());
                placed.func_190920_e(moved);
                mainInventory.set(i, placed);
                stack.func_190918_g(moved);
            }
        }
        return stack.func_190916_E() < before;
    }

    /** markDirty */
    public void func_70296_d() {
        dirtyMarks++;
    }
}
