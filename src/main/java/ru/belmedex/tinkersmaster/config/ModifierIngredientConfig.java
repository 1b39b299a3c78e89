/*
 * Describes one ingredient by item id, meta and count, plus the returnContainer, damageCost and
 * progress values stored with it.
 */
package ru.belmedex.tinkersmaster.config;

public class ModifierIngredientConfig {
    public String item;
    public int meta = 0;
    public int count = 1;
    public boolean returnContainer = true;
    public int damageCost = 0;
    public int progress = 0;

    /**
     * Gson uses this, so absent JSON keys keep meta 0 and count 1.
     */
    public ModifierIngredientConfig() {
    }

    public ModifierIngredientConfig(String item, int count) {
        this.item = item;
        this.count = count;
        this.meta = 0;
    }

    public ModifierIngredientConfig(String item, int meta, int count) {
        this.item = item;
        this.meta = meta;
        this.count = count;
    }
}
