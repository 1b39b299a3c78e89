// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.TinkerRegistry: modifiers and materials by identifier.
package slimeknights.tconstruct.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.TinkerAPIException;
import slimeknights.tconstruct.library.traits.ITrait;

public final class TinkerRegistry {
    private static final Map<String, IModifier> MODIFIERS = new LinkedHashMap<>();
    private static final Map<String, Material> MATERIALS = new LinkedHashMap<>();

    private TinkerRegistry() {
    }

    public static void registerModifier(IModifier modifier) {
        if (MODIFIERS.containsKey(modifier.getIdentifier())) {
            throw new TinkerAPIException("Trying to register a modifier with a duplicate identifier: " + modifier.getIdentifier());
        }
        MODIFIERS.put(modifier.getIdentifier(), modifier);
    }

    public static IModifier getModifier(String identifier) {
        return MODIFIERS.get(identifier);
    }

    /** All registered modifiers, in registration order. */
    public static List<IModifier> getModifiers() {
        return new ArrayList<>(MODIFIERS.values());
    }

    /** A registered modifier that is also a trait (traits register as modifiers here), else null. */
    public static ITrait getTrait(String identifier) {
        IModifier modifier = MODIFIERS.get(identifier);
        return modifier instanceof ITrait ? (ITrait) modifier : null;
    }

    public static void registerMaterial(Material material) {
        // A second material with a taken identifier silently replaces the first here; Tinkers'
        // Construct rejects duplicate material identifiers with a TinkerAPIException.
        MATERIALS.put(material.getIdentifier(), material);
    }

    public static Material getMaterial(String identifier) {
        Material material = MATERIALS.get(identifier);
        return material == null ? Material.UNKNOWN : material;
    }
}
