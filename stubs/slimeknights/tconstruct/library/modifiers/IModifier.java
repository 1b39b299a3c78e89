// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.modifiers.IModifier: a Tool Station modifier.
package slimeknights.tconstruct.library.modifiers;

import java.util.Optional;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.NonNullList;

import slimeknights.mantle.util.RecipeMatch;

public interface IModifier extends IToolMod {
    Optional<RecipeMatch.Match> matches(NonNullList<ItemStack> stacks);

    /** False or a TinkerGuiException (with the reason) when the modifier may not go on the tool. */
    boolean canApply(ItemStack stack, ItemStack original) throws TinkerGuiException;

    void apply(ItemStack stack);

    void updateNBT(NBTTagCompound modifierTag);

    void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag);

    String getTooltip(NBTTagCompound modifierTag, boolean detailed);
}
