// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.utils.TagUtil: access to the tool NBT layout.
package slimeknights.tconstruct.library.utils;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/**
 * Root: Stats (compound), TinkerData (compound with Materials and Modifiers string lists),
 * Modifiers (compound list), Traits (string list). Getters return the live tag if present, else a
 * new detached one; setters put it back.
 */
public final class TagUtil {
    private TagUtil() {
    }

    /** The stack's live tag, or a new compound not attached to the stack. */
    public static NBTTagCompound getTagSafe(ItemStack stack) {
        return stack == null || stack.func_190926_b() || !stack.func_77942_o() ? new NBTTagCompound() : stack.func_77978_p();
    }

    public static NBTTagList getModifiersTagList(ItemStack stack) {
        return getModifiersTagList(getTagSafe(stack));
    }

    public static NBTTagList getModifiersTagList(NBTTagCompound root) {
        return root.func_150295_c("Modifiers", 10);
    }

    public static void setModifiersTagList(NBTTagCompound root, NBTTagList list) {
        root.func_74782_a("Modifiers", list);
    }

    public static NBTTagList getBaseMaterialsTagList(ItemStack stack) {
        return getTagSafe(stack).func_74775_l("TinkerData").func_150295_c("Materials", 8);
    }

    public static NBTTagList getBaseModifiersTagList(NBTTagCompound root) {
        return root.func_74775_l("TinkerData").func_150295_c("Modifiers", 8);
    }

    public static void setBaseModifiersTagList(NBTTagCompound root, NBTTagList list) {
        NBTTagCompound data = root.func_74775_l("TinkerData");
        data.func_74782_a("Modifiers", list);
        root.func_74782_a("TinkerData", data);
    }

    public static NBTTagCompound getToolTag(NBTTagCompound root) {
        return root.func_74775_l("Stats");
    }

    public static void setToolTag(NBTTagCompound root, NBTTagCompound tag) {
        root.func_74782_a("Stats", tag);
    }

    public static NBTTagList getTraitsTagList(NBTTagCompound root) {
        return root.func_150295_c("Traits", 8);
    }

    public static void setTraitsTagList(NBTTagCompound root, NBTTagList list) {
        root.func_74782_a("Traits", list);
    }
}
