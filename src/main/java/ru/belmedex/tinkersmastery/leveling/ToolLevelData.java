/*
 * Reads and writes a tool's XP and level in its own compound inside the stack's tag. Every
 * accessor goes through getRoot, which creates the tag and the compound when they are absent. Both
 * values are clamped to be non-negative on write, and the level is clamped on read as well.
 */
package ru.belmedex.tinkersmastery.leveling;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * XP/level storage on tools/weapons.
 *
 * Data is stored in the stack's tag as:
 *   TinkersMastery: { Xp: double, Level: int }
 */
public final class ToolLevelData {
    private static final String ROOT = "TinkersMastery";
    private static final String XP = "Xp";
    private static final String LEVEL = "Level";

    private ToolLevelData() {
    }

    /**
     * This is called even by the getters, so simply reading XP from an untagged stack attaches an
     * empty tag and compound to it.
     */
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

    /**
     * A missing Xp key reads as 0.
     */
    public static double getXp(ItemStack stack) {
        return getRoot(stack).func_74769_h(XP);
    }

    public static void setXp(ItemStack stack, double xp) {
        // Negative XP is stored as 0.
        getRoot(stack).func_74780_a(XP, Math.max(0.0D, xp));
    }

    public static int getLevel(ItemStack stack) {
        return Math.max(0, getRoot(stack).func_74762_e(LEVEL));
    }

    public static void setLevel(ItemStack stack, int level) {
        getRoot(stack).func_74768_a(LEVEL, Math.max(0, level));
    }
}
