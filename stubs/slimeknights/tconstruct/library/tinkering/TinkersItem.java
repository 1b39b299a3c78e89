// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.tinkering.TinkersItem: an item built from parts.
package slimeknights.tconstruct.library.tinkering;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.Item;

public abstract class TinkersItem extends Item {
    protected final List<PartMaterialType> requiredComponents;

    public TinkersItem(PartMaterialType... requiredComponents) {
        this.requiredComponents = Collections.unmodifiableList(Arrays.asList(requiredComponents));
        this.maxStackSize = 1;
    }

    public List<PartMaterialType> getRequiredComponents() {
        return this.requiredComponents;
    }
}
