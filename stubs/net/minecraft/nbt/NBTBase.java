// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTBase: a named-binary-tag value with its type id.
package net.minecraft.nbt;

public abstract class NBTBase {
    /** Type id: END 0, BYTE 1, SHORT 2, INT 3, LONG 4, FLOAT 5, DOUBLE 6, BYTE_ARRAY 7, STRING 8, LIST 9, COMPOUND 10. */
    public abstract byte func_74732_a();

    /** Stand-in: a deep copy. */
    public abstract NBTBase copy();
}
