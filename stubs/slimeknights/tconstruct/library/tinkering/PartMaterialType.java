// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.tinkering.PartMaterialType: a tool part slot (every part takes all of a material's traits here).
package slimeknights.tconstruct.library.tinkering;

import java.util.Collection;

import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.traits.ITrait;

public class PartMaterialType {
    public Collection<ITrait> getApplicableTraitsForMaterial(Material material) {
        // The library filters by the part's stat types.
        return material.getAllTraits();
    }
}
