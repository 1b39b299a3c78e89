// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.events.TinkerCraftingEvent: crafting results posted on the Forge bus.
package slimeknights.tconstruct.library.events;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.IModifier;

/**
 * No way to cancel with a reason exists here; Tinkers' Construct's crafting events can be
 * cancelled with a message shown to the player.
 */
public abstract class TinkerCraftingEvent extends TinkerEvent {
    private final EntityPlayer player;
    private final ItemStack itemStack;

    protected TinkerCraftingEvent(EntityPlayer player, ItemStack itemStack) {
        this.player = player;
        this.itemStack = itemStack;
    }

    public EntityPlayer getPlayer() {
        return this.player;
    }

    public ItemStack getItemStack() {
        return this.itemStack;
    }

    /** Posted after the Tool Station applied modifiers to a tool. */
    public static class ToolModifyEvent extends TinkerCraftingEvent {
        private final ItemStack toolBeforeModification;
        private final List<IModifier> modifiers;

        public ToolModifyEvent(EntityPlayer player, ItemStack result, ItemStack toolBeforeModification, List<IModifier> modifiers) {
            super(player, result);
            this.toolBeforeModification = toolBeforeModification;
            this.modifiers = modifiers;
        }

        public ItemStack getToolBeforeModification() {
            return this.toolBeforeModification;
        }

        public List<IModifier> getModifiers() {
            return this.modifiers;
        }
    }
}
