/*
 * Root object of modifiers.json: a version, a note, and modifiers keyed by id; LinkedHashMap
 * writes defaults in insertion order.
 */
package ru.belmedex.tinkersmaster.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModifiersFileConfig {
    /**
     * MasteryConfigLoader's merge overwrites this and note with its defaults.
     */
    public int configVersion = 1;
    public String note = "Tinkers Master 1.1 modifier recipes. recipeMode defaults to all; exact counts, accumulated progress, container returns and durability ingredients are supported.";
    public Map<String, ModifierConfig> modifiers = new LinkedHashMap<String, ModifierConfig>();

}
