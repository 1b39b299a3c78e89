// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.modifiers.ModifierTrait: a trait applied in levels, each taking a free modifier slot.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import slimeknights.tconstruct.library.traits.AbstractTrait;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;
import slimeknights.tconstruct.library.utils.ToolHelper;

/** One application is one level (countPerLevel is not used: the mod passes 1). */
public class ModifierTrait extends AbstractTrait {
    protected final int maxLevel;

    public ModifierTrait(String identifier, int color, int maxLevel, int countPerLevel) {
        super(identifier, color);
        this.maxLevel = Math.max(1, maxLevel);
    }

    /**
     * No second level in one visit (the level is above the original's), refuses at the max level
     * or without a free modifier, then asks Modifier.canApply.
     */
    @Override
    public boolean canApply(ItemStack stack, ItemStack original) throws TinkerGuiException {
        int level = ModifierNBT.readTag(TinkerUtil.getModifierTag(stack, this.identifier)).level;
        if (level > ModifierNBT.readTag(TinkerUtil.getModifierTag(original, this.identifier)).level) {
            return false;
        }
        if (level >= this.maxLevel) {
            throw new TinkerGuiException(this.getLocalizedName() + ": the maximum level is reached");
        }
        if (ToolHelper.getFreeModifiers(stack) <= 0) {
            throw new TinkerGuiException("Not enough free modifiers");
        }
        return super.canApply(stack, original);
    }

    /** Level +1; Stats.FreeModifiers -1 (not below 0) and TinkerData.UsedModifiers +1. */
    @Override
    protected void applyLevel(NBTTagCompound root, NBTTagCompound modifierTag) {
        ModifierNBT data = ModifierNBT.readTag(modifierTag);
        data.identifier = this.identifier;
        data.color = this.color;
        data.level++;
        data.write(modifierTag);
        NBTTagCompound stats = TagUtil.getToolTag(root);
        stats.func_74768_a("FreeModifiers", Math.max(0, stats.func_74762_e("FreeModifiers") - 1));
        TagUtil.setToolTag(root, stats);
        NBTTagCompound tinkerData = root.func_74775_l("TinkerData");
        tinkerData.func_74768_a("UsedModifiers", tinkerData.func_74762_e("UsedModifiers") + 1);
        root.func_74782_a("TinkerData", tinkerData);
    }
}
