// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.modifiers.Modifier: a registered modifier with its recipe matches and NBT steps.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.text.translation.I18n;

import slimeknights.mantle.util.RecipeMatchRegistry;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public abstract class Modifier extends RecipeMatchRegistry implements IModifier {
    public final String identifier;

    /** Registers the new modifier in TinkerRegistry (a duplicate identifier throws). */
    public Modifier(String identifier) {
        this.identifier = identifier;
        TinkerRegistry.registerModifier(this);
    }

    @Override
    public String getIdentifier() {
        return this.identifier;
    }

    @Override
    public String getLocalizedName() {
        return I18n.translateToLocalFormatted("modifier." + this.identifier + ".name");
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean canApplyTogether(IToolMod otherModifier) {
        return true;
    }

    /** Refuses when this and a modifier on the tool don't go together (asked both ways), then asks canApplyCustom. */
    @Override
    public boolean canApply(ItemStack stack, ItemStack original) throws TinkerGuiException {
        // No modifier aspects exist in this stub, so free slots and level caps never refuse a
        // modifier; Tinkers' Construct's canApply also asks each aspect before canApplyCustom.
        NBTTagList present = TagUtil.getBaseModifiersTagList(TagUtil.getTagSafe(stack));
        for (int i = 0; i < present.func_74745_c(); i++) {
            IModifier other = TinkerRegistry.getModifier(present.func_150307_f(i));
            if (other != null && other != this && (!this.canApplyTogether(other) || !other.canApplyTogether(this))) {
                throw new TinkerGuiException(this.getLocalizedName() + " cannot be combined with " + other.getLocalizedName());
            }
        }
        return this.canApplyCustom(stack);
    }

    protected boolean canApplyCustom(ItemStack stack) throws TinkerGuiException {
        return true;
    }

    /**
     * Adds the identifier to TinkerData.Modifiers once, then on this modifier's entry of the root
     * Modifiers list runs the level step, updateNBT and applyEffect.
     */
    @Override
    public void apply(ItemStack stack) {
        NBTTagCompound root = TagUtil.getTagSafe(stack);
        NBTTagList baseModifiers = TagUtil.getBaseModifiersTagList(root);
        if (TinkerUtil.getIndexInList(baseModifiers, this.identifier) < 0) {
            baseModifiers.func_74742_a(new NBTTagString(this.identifier));
            TagUtil.setBaseModifiersTagList(root, baseModifiers);
        }
        NBTTagList modifiers = TagUtil.getModifiersTagList(root);
        int index = TinkerUtil.getIndexInList(modifiers, this.identifier);
        NBTTagCompound modifierTag = index >= 0 ? modifiers.func_150305_b(index) : new NBTTagCompound();
        // Tinkers' Construct runs each aspect's NBT step here, which spends a free modifier slot;
        // this stub has only the applyLevel hook.
        this.applyLevel(root, modifierTag);
        this.updateNBT(modifierTag);
        if (index < 0) {
            modifiers.func_74742_a(modifierTag);
        }
        TagUtil.setModifiersTagList(root, modifiers);
        this.applyEffect(root, modifierTag);
        stack.func_77982_d(root);
    }

    /** The per-application level step; none for a plain modifier (ModifierTrait raises the level). */
    protected void applyLevel(NBTTagCompound root, NBTTagCompound modifierTag) {
    }

    @Override
    public void updateNBT(NBTTagCompound modifierTag) {
    }

    @Override
    public abstract void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag);

    @Override
    public String getTooltip(NBTTagCompound modifierTag, boolean detailed) {
        int level = ModifierNBT.readTag(modifierTag).level;
        // Level 3 gives the name plus " 3" here; Tinkers' Construct writes the level as a Roman
        // numeral.
        return level > 1 ? this.getLocalizedName() + " " + level : this.getLocalizedName();
    }
}
