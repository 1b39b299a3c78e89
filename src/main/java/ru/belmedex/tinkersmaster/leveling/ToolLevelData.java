/*
 * Keeps a tool's experience and level on the ItemStack itself, in a child compound named
 * TinkersMaster inside the stack's NBT tag. Every getter and setter goes through getRoot, which
 * adds the outer tag and the child when absent, so even a read can add empty tags to a stack.
 * Level is clamped to zero or above on both read and write, experience only on write.
 */
package ru.belmedex.tinkersmaster.leveling;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

public final class ToolLevelData {
    private static final String ROOT = "TinkersMaster";
    private static final String XP = "Xp";
    private static final String LEVEL = "Level";

    private ToolLevelData() {
    }

    public static NBTTagCompound getRoot(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        if (tag == null) {
            tag = new NBTTagCompound();
            stack.func_77982_d(tag);
        }

        if (!tag.func_74764_b(ROOT)) {
            tag.func_74782_a(ROOT, new NBTTagCompound());
        }

        return tag.func_74775_l(ROOT);
    }

    public static double getXp(ItemStack stack) {
        return getRoot(stack).func_74769_h(XP);
    }

    public static void setXp(ItemStack stack, double xp) {
        getRoot(stack).func_74780_a(XP, Math.max(0.0D, xp));
    }

    public static int getLevel(ItemStack stack) {
        return Math.max(0, getRoot(stack).func_74762_e(LEVEL));
    }

    public static void setLevel(ItemStack stack, int level) {
        getRoot(stack).func_74768_a(LEVEL, Math.max(0, level));
    }
}
