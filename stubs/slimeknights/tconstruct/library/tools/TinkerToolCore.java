// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.tools.TinkerToolCore: a ToolCore made from tool parts.
package slimeknights.tconstruct.library.tools;

import slimeknights.tconstruct.library.tinkering.PartMaterialType;

public class TinkerToolCore extends ToolCore {
    public TinkerToolCore(PartMaterialType... requiredComponents) {
        super(requiredComponents);
    }
}
