// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagList: a list of tags of one type (id 9).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase {
    private final List<NBTBase> tagList = new ArrayList<NBTBase>();
    /** Element type id; 0 while nothing was added. */
    private byte tagType = 0;

    /** appendTag: ignored when its type differs from the list's. */
    public void func_74742_a(NBTBase tag) {
        if (tag.func_74732_a() == 0 || !accepts(tag)) {
            return;
        }
        tagType = tag.func_74732_a();
        tagList.add(tag);
    }

    /** set: replaces index; ignored when the type differs. */
    public void func_150304_a(int index, NBTBase tag) {
        if (index < 0 || index >= tagList.size() || tag.func_74732_a() == 0 || !accepts(tag)) {
            return;
        }
        tagType = tag.func_74732_a();
        tagList.set(index, tag);
    }

    private boolean accepts(NBTBase tag) {
        // Accepting any type once the list has been emptied differs from Minecraft, which keeps
        // rejecting types other than the first one added.
        return tagType == 0 || tagList.isEmpty() || tagType == tag.func_74732_a();
    }

    /** removeTag */
    public NBTBase func_74744_a(int index) {
        return tagList.remove(index);
    }

    /** tagCount */
    public int func_74745_c() {
        return tagList.size();
    }

    /** getTagType */
    public int func_150303_d() {
        return tagType;
    }

    /** get: the live element, or an END tag out of range. */
    public NBTBase func_179238_g(int index) {
        return index >= 0 && index < tagList.size() ? tagList.get(index) : new NBTTagEnd();
    }

    /** getCompoundTagAt: the live compound, or a new empty one. */
    public NBTTagCompound func_150305_b(int index) {
        NBTBase tag = func_179238_g(index);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** getStringTagAt: the string, or "" out of range or for other types. */
    public String func_150307_f(int index) {
        NBTBase tag = func_179238_g(index);
        // A non-string element gives "" here, while Minecraft returns its toString text, such as
        // "3" for an int tag.
        return tag instanceof NBTTagString ? ((NBTTagString) tag).getString() : "";
    }

    @Override
    public byte func_74732_a() {
        return 9;
    }

    @Override
    public NBTTagList copy() {
        NBTTagList copy = new NBTTagList();
        copy.tagType = tagType;
        for (NBTBase tag : tagList) {
            copy.tagList.add(tag.copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagList && tagType == ((NBTTagList) o).tagType && tagList.equals(((NBTTagList) o).tagList);
    }

    @Override
    public int hashCode() {
        return tagList.hashCode() ^ tagType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < tagList.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(tagList.get(i));
        }
        return sb.append(']').toString();
    }
}
