/*
 * Plain data shape that Gson reads from and writes to modifier_rules.json: a version, an
 * explanatory note, and modifier ids mapped to their rules in insertion order.
 */
package ru.belmedex.tinkersmaster.rules;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModifierRulesFileConfig {
    public int configVersion = 1;
    public String note = "Tinkers Master modifier compatibility rules. Modifier ids in incompatible are checked both ways. You can edit this file to balance servers without rebuilding the mod.";
    public Map<String, ModifierRuleConfig> modifiers = new LinkedHashMap<>();
}
