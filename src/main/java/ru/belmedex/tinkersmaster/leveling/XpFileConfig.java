/*
 * Gson reads and writes this shape for xp_values.json. A field absent from the file keeps its
 * initializer here, and the linked maps keep key order.
 */
package ru.belmedex.tinkersmaster.leveling;

import java.util.LinkedHashMap;
import java.util.Map;

public class XpFileConfig {
    public String configVersion = "1";
    public String note = "Tinkers Master XP values. Keys are registry names such as minecraft:stone or minecraft:zombie.";
    public double defaultBlockXp = 1D;
    public double defaultDamageXp = 2D;
    public double defaultKillXp = 5D;
    public double rangedDamageMultiplier = 1.0D;
    public Map<String, Double> blocks = new LinkedHashMap<>();
    public Map<String, Double> killBonus = new LinkedHashMap<>();
}
