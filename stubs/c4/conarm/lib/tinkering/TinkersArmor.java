// Stand-in for Construct's Armory's c4.conarm.lib.tinkering.TinkersArmor: armour built from parts.
package c4.conarm.lib.tinkering;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;

import slimeknights.tconstruct.library.tinkering.PartMaterialType;

public class TinkersArmor extends ItemArmor {
    private final List<PartMaterialType> requiredComponents;

    public TinkersArmor(EntityEquipmentSlot slot, PartMaterialType... requiredComponents) {
        super(slot);
        this.requiredComponents = Collections.unmodifiableList(Arrays.asList(requiredComponents));
    }

    public List<PartMaterialType> getRequiredComponents() {
        return this.requiredComponents;
    }
}
