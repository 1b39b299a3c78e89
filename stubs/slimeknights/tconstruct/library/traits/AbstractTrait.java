// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.traits.AbstractTrait: a modifier that puts itself in the tool's Traits list, with no-op hooks.
package slimeknights.tconstruct.library.traits;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerEvent;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierNBT;
import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public abstract class AbstractTrait extends Modifier implements ITrait {
    protected final int color;

    public AbstractTrait(String identifier, int color) {
        super(identifier);
        this.color = color;
    }

    public String getModifierIdentifier() {
        return this.identifier;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * This always returns true, whereas the library's AbstractTrait refuses a trait whose
     * identifier is already in the tool's Traits list.
     */
    @Override
    public boolean canApplyCustom(ItemStack stack) {
        return true;
    }

    /** Sets identifier and color; the level is at least 1. */
    @Override
    public void updateNBT(NBTTagCompound modifierTag) {
        ModifierNBT data = ModifierNBT.readTag(modifierTag);
        data.identifier = this.identifier;
        data.color = this.color;
        data.level = Math.max(1, data.level);
        data.write(modifierTag);
    }

    /** Adds the identifier to the root Traits list once. */
    @Override
    public void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag) {
        NBTTagList traits = TagUtil.getTraitsTagList(rootCompound);
        if (TinkerUtil.getIndexInList(traits, this.identifier) < 0) {
            traits.func_74742_a(new NBTTagString(this.identifier));
            TagUtil.setTraitsTagList(rootCompound, traits);
        }
    }

    @Override
    public void onUpdate(ItemStack tool, World world, Entity entity, int itemSlot, boolean isSelected) {
    }

    @Override
    public void miningSpeed(ItemStack tool, PlayerEvent.BreakSpeed event) {
    }

    @Override
    public float damage(ItemStack tool, EntityLivingBase player, EntityLivingBase target, float damage, float newDamage, boolean isCritical) {
        return newDamage;
    }

    @Override
    public int onToolDamage(ItemStack tool, int damage, int newDamage, EntityLivingBase entity) {
        return newDamage;
    }
}
