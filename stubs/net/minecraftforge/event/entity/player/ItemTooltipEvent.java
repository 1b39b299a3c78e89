// Stand-in for Forge 1.12.2's net.minecraftforge.event.entity.player.ItemTooltipEvent: an item's tooltip lines, editable.
package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack itemStack;
    private final List<String> toolTip;

    /** {@code advanced} (F3+H tooltips) is taken but not kept: the mod never reads it. */
    public ItemTooltipEvent(ItemStack itemStack, EntityPlayer player, List<String> toolTip, boolean advanced) {
        super(player);
        this.itemStack = itemStack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** The live, mutable tooltip. */
    public List<String> getToolTip() {
        return toolTip;
    }
}
