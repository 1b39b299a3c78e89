/*
 * Mutable settings for one modifier, filled by Gson from modifiers.json or by the chained add
 * calls in the built-in defaults.
 */
package ru.belmedex.tinkersmastery.config;

import java.util.ArrayList;
import java.util.List;

public class ModifierConfig
{
    public boolean enabled = true;
    public int color = 0xFFFFFF;
    public int maxLevel = 1;
    public int itemsPerLevel = 1;
    public double levelMultiplier = 1.0D;
    public List<ModifierIngredientConfig> ingredients = new ArrayList<ModifierIngredientConfig>();

    /** Settings used by the tempering modifier. */
    public boolean repairFromZeroOnly = true;
    public int temperingMaxRepairs = 20;
    public double durabilityBonusPerRepair = 0.02D;
    public double miningSpeedBonusPerRepair = 0.02D;
    public double attackDamageBonusPerRepair = 0.02D;

    /**
     * Gson uses this no-argument constructor, so keys missing from the JSON keep the initial
     * values above.
     */
    public ModifierConfig() {}

    public ModifierConfig(int color, int maxLevel, int itemsPerLevel)
    {
        this.color = color;
        this.maxLevel = maxLevel;
        this.itemsPerLevel = itemsPerLevel;
    }

    /**
     * Returns this so ingredients can be chained; this two-argument form stores meta 0.
     */
    public ModifierConfig add(String item, int count)
    {
        this.ingredients.add(new ModifierIngredientConfig(item, count));
        return this;
    }

    public ModifierConfig add(String item, int meta, int count)
    {
        this.ingredients.add(new ModifierIngredientConfig(item, meta, count));
        return this;
    }
}
