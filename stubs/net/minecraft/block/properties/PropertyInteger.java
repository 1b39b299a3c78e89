// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.PropertyInteger: an integer property with a range.
package net.minecraft.block.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PropertyInteger implements IProperty<Integer> {
    private final String name;
    private final List<Integer> values = new ArrayList<Integer>();

    public PropertyInteger(String name, int min, int max) {
        this.name = name;
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Collection<Integer> getAllowedValues() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
