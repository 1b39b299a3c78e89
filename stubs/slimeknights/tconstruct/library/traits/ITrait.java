// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.traits.ITrait: the tool hooks a trait reacts to.
package slimeknights.tconstruct.library.traits;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.player.PlayerEvent;

import slimeknights.tconstruct.library.modifiers.IToolMod;

public interface ITrait extends IToolMod {
    void onUpdate(ItemStack tool, World world, Entity entity, int itemSlot, boolean isSelected);

    void miningSpeed(ItemStack tool, PlayerEvent.BreakSpeed event);

    /** Returns the new damage dealt to the target. */
    float damage(ItemStack tool, EntityLivingBase player, EntityLivingBase target, float damage, float newDamage, boolean isCritical);

    /** Returns the new durability damage the tool takes. */
    int onToolDamage(ItemStack tool, int damage, int newDamage, EntityLivingBase entity);
}
