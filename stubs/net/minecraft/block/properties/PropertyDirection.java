// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyDirection: a facing property.
package net.minecraft.block.properties;

import net.minecraft.util.EnumFacing;

public class PropertyDirection implements IProperty<EnumFacing> {
    private final String name;

    /**
     * The allowed values are ignored, so no facing is ever rejected.
     */
    public PropertyDirection(String name, EnumFacing... values) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
