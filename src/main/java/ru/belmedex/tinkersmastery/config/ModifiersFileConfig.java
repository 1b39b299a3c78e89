/*
 * Root object of modifiers.json, holding a version, a note and the modifier map keyed by id.
 */
package ru.belmedex.tinkersmastery.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModifiersFileConfig
{
    /**
     * Both fields are overwritten with the built-in values whenever an existing file is merged.
     */
    public int configVersion = 1;
    public String note = "Tinkers Mastery Alpha 0.5. Recipes are loaded at game start. Combined AND-recipes are not implemented yet; listed ingredients are accepted by TConstruct as apply items.";
    public Map<String, ModifierConfig> modifiers = new LinkedHashMap<String, ModifierConfig>();
}
