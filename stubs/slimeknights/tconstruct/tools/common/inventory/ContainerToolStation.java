// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.common.inventory.ContainerToolStation: holds the previewed result.
package slimeknights.tconstruct.tools.common.inventory;

import net.minecraft.inventory.Container;
import net.minecraft.item.ItemStack;

public class ContainerToolStation extends Container {
    private ItemStack result = ItemStack.field_190927_a;

    /**
     * The result is only what setResult last stored; nothing is crafted here.
     */
    public ItemStack getResult() {
        return this.result;
    }

    /** Stand-in: sets the previewed result. */
    public void setResult(ItemStack result) {
        this.result = result;
    }
}
