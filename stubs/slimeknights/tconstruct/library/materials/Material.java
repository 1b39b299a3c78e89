// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.materials.Material: an identifier and its traits.
package slimeknights.tconstruct.library.materials;

import java.util.ArrayList;
import java.util.List;

import slimeknights.tconstruct.library.traits.ITrait;

public class Material {
    public static final Material UNKNOWN = new Material("unknown");

    private final String identifier;
    private final List<ITrait> traits = new ArrayList<>();

    public Material(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public Material addTrait(ITrait trait) {
        this.traits.add(trait);
        return this;
    }

    public List<ITrait> getAllTraits() {
        return this.traits;
    }
}
