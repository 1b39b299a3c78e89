// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyInteger: an integer property with a range.
package net.minecraft.block.properties;

public class PropertyInteger implements IProperty<Integer> {
    private final String name;

    /**
     * The range is ignored, so any integer is accepted.
     */
    public PropertyInteger(String name, int min, int max) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
