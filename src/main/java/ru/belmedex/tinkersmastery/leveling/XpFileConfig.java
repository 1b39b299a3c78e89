/*
 * Data shape that Gson maps to and from xp_values.json, with field names as JSON keys. Both maps
 * take registry names to XP amounts, and LinkedHashMap keeps the defaults in insertion order.
 */
package ru.belmedex.tinkersmastery.leveling;

import java.util.LinkedHashMap;
import java.util.Map;

public class XpFileConfig {
    public String configVersion = "1";
    public String note = "Tinkers Mastery Alpha 0.6 XP values. Keys are registry names like minecraft:stone or minecraft:zombie.";

    public double defaultBlockXp = 1.0D;
    public double defaultDamageXp = 2.0D;
    public double defaultKillXp = 5.0D;
    public double rangedDamageMultiplier = 1.0D;

    public Map<String, Double> blocks = new LinkedHashMap<>();
    public Map<String, Double> killBonus = new LinkedHashMap<>();
}
