// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.tools.ranged.ProjectileCore: an arrow-like tool.
package slimeknights.tconstruct.library.tools.ranged;

import slimeknights.tconstruct.library.tinkering.PartMaterialType;
import slimeknights.tconstruct.library.tools.TinkerToolCore;

public class ProjectileCore extends TinkerToolCore {
    public ProjectileCore(PartMaterialType... requiredComponents) {
        super(requiredComponents);
    }
}
