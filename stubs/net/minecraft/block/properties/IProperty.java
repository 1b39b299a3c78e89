// Stand-in for Minecraft 1.12.2's net.minecraft.block.properties.IProperty: a named block-state property.
package net.minecraft.block.properties;

/**
 * Declares no methods here, unlike Minecraft's IProperty.
 */
public interface IProperty<T extends Comparable<T>> {
}
