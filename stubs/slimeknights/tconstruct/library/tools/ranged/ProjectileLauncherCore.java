// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.tools.ranged.ProjectileLauncherCore: a bow-like tool.
package slimeknights.tconstruct.library.tools.ranged;

import slimeknights.tconstruct.library.tinkering.PartMaterialType;
import slimeknights.tconstruct.library.tools.TinkerToolCore;

public class ProjectileLauncherCore extends TinkerToolCore {
    public ProjectileLauncherCore(PartMaterialType... requiredComponents) {
        super(requiredComponents);
    }
}
