// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.utils.TinkerUtil: modifier lookups in tool NBT.
package slimeknights.tconstruct.library.utils;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

public final class TinkerUtil {
    private TinkerUtil() {
    }

    /** The live entry of the root Modifiers list with this identifier, or a new empty compound. */
    public static NBTTagCompound getModifierTag(ItemStack stack, String identifier) {
        NBTTagList modifiers = TagUtil.getModifiersTagList(stack);
        int index = getIndexInList(modifiers, identifier);
        return index >= 0 ? modifiers.func_150305_b(index) : new NBTTagCompound();
    }

    /** Index of the identifier in a string list, or of the compound with that "identifier"; -1 if absent. */
    public static int getIndexInList(NBTTagList list, String identifier) {
        for (int i = 0; i < list.func_74745_c(); i++) {
            if (list.func_150303_d() == 8 && list.func_150307_f(i).equals(identifier)
                    || list.func_150303_d() == 10 && list.func_150305_b(i).func_74779_i("identifier").equals(identifier)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether TinkerData.Modifiers (the applied modifiers' identifiers) holds the identifier. */
    public static boolean hasModifier(NBTTagCompound root, String identifier) {
        return identifier != null && getIndexInList(TagUtil.getBaseModifiersTagList(root), identifier) >= 0;
    }
}
