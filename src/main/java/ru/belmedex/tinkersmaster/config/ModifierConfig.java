/*
 * Holds one modifier's settings as public fields that Gson reads and writes directly; the chained
 * add methods build ingredient lists for the built-in defaults in MasteryConfigLoader.
 */
package ru.belmedex.tinkersmaster.config;

import java.util.ArrayList;
import java.util.List;

public class ModifierConfig {
    public boolean enabled = true;
    public int color = 0xFFFFFF;
    public int maxLevel = 1;
    public int itemsPerLevel = 1;
    public double levelMultiplier = 1.0D;
    public String recipeMode = "all";
    public List<ModifierIngredientConfig> ingredients = new ArrayList<ModifierIngredientConfig>();
    public boolean repairFromZeroOnly = true;
    public int temperingMaxRepairs = 20;
    public double durabilityBonusPerRepair = 0.02D;
    public double miningSpeedBonusPerRepair = 0.02D;
    public double attackDamageBonusPerRepair = 0.02D;

    /**
     * Gson calls this no-argument constructor, so any field absent from a JSON entry keeps the
     * initializer value above.
     */
    public ModifierConfig() {
    }

    public ModifierConfig(int color, int maxLevel, int itemsPerLevel) {
        this.color = color;
        this.maxLevel = maxLevel;
        this.itemsPerLevel = itemsPerLevel;
    }

    /**
     * Returns this so calls chain; the ingredient's meta stays 0.
     */
    public ModifierConfig add(String item, int count) {
        this.ingredients.add(new ModifierIngredientConfig(item, count));
        return this;
    }

    public ModifierConfig add(String item, int meta, int count) {
        this.ingredients.add(new ModifierIngredientConfig(item, meta, count));
        return this;
    }
}
