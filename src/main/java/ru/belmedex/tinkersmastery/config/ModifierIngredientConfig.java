/*
 * One ingredient entry: an item id string, a meta value that defaults to 0 and a count that
 * defaults to 1.
 */
package ru.belmedex.tinkersmastery.config;

public class ModifierIngredientConfig
{
    public String item;
    public int meta = 0;
    public int count = 1;

    public ModifierIngredientConfig() {}

    public ModifierIngredientConfig(String item, int count)
    {
        this.item = item;
        this.meta = 0;
        this.count = count;
    }

    public ModifierIngredientConfig(String item, int meta, int count)
    {
        this.item = item;
        this.meta = meta;
        this.count = count;
    }
}
