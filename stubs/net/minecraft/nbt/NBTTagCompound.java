// Stand-in for Minecraft 1.12.2's net.minecraft.nbt.NBTTagCompound: named tags (id 10); missing keys read as defaults.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class NBTTagCompound extends NBTBase {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final Map<String, NBTBase> tagMap = new HashMap<String, NBTBase>();

    /** getKeySet (live) */
    public Set<String> func_150296_c() {
        return tagMap.keySet();
    }

    /** hasNoTags */
    public boolean func_82582_d() {
        return tagMap.isEmpty();
    }

    /** hasKey */
    public boolean func_74764_b(String key) {
        return tagMap.containsKey(key);
    }

    /** hasKey with a type id; 99 matches any numeric type. */
    public boolean func_150297_b(String key, int type) {
        int id = getTagId(key);
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    /** Stand-in: the type id stored under key, 0 when absent. */
    public byte getTagId(String key) {
        NBTBase tag = tagMap.get(key);
        return tag == null ? 0 : tag.func_74732_a();
    }

    /** getTag (live, nullable) */
    public NBTBase func_74781_a(String key) {
        return tagMap.get(key);
    }

    /** setTag */
    public void func_74782_a(String key, NBTBase value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        tagMap.put(key, value);
    }

    /** removeTag */
    public void func_82580_o(String key) {
        tagMap.remove(key);
    }

    /** setInteger */
    public void func_74768_a(String key, int value) {
        tagMap.put(key, new NBTTagInt(value));
    }

    /** setLong */
    public void func_74772_a(String key, long value) {
        tagMap.put(key, new NBTTagLong(value));
    }

    /** setDouble */
    public void func_74780_a(String key, double value) {
        tagMap.put(key, new NBTTagDouble(value));
    }

    /** setBoolean (stored as a byte) */
    public void func_74757_a(String key, boolean value) {
        setByte(key, (byte) (value ? 1 : 0));
    }

    /** setString */
    public void func_74778_a(String key, String value) {
        tagMap.put(key, new NBTTagString(value));
    }

    /** Stand-in extras for the other numeric types. */
    public void setByte(String key, byte value) {
        tagMap.put(key, new NBTTagByte(value));
    }

    public void setShort(String key, short value) {
        tagMap.put(key, new NBTTagShort(value));
    }

    public void setFloat(String key, float value) {
        tagMap.put(key, new NBTTagFloat(value));
    }

    private Number number(String key) {
        NBTBase tag = tagMap.get(key);
        // For a double or float tag, intValue and longValue truncate toward zero, so -1.5 reads as
        // -1, where Minecraft floors it to -2.
        return tag instanceof NBTPrimitive ? ((NBTPrimitive) tag).getNumber() : Integer.valueOf(0);
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public short getShort(String key) {
        return number(key).shortValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    /** getInteger */
    public int func_74762_e(String key) {
        return number(key).intValue();
    }

    /** getLong */
    public long func_74763_f(String key) {
        return number(key).longValue();
    }

    /** getDouble */
    public double func_74769_h(String key) {
        return number(key).doubleValue();
    }

    /** getBoolean */
    public boolean func_74767_n(String key) {
        return getByte(key) != 0;
    }

    /** getString: "" when absent or not a string. */
    public String func_74779_i(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).getString() : "";
    }

    /** getCompoundTag: live when present, else a new detached one. */
    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tagMap.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    /** getTagList: live when present with that element type (or empty), else a new detached one. */
    public NBTTagList func_150295_c(String key, int type) {
        NBTBase tag = tagMap.get(key);
        if (tag instanceof NBTTagList) {
            NBTTagList list = (NBTTagList) tag;
            if (list.func_74745_c() == 0 || list.func_150303_d() == type) {
                return list;
            }
        }
        return new NBTTagList();
    }

    @Override
    public byte func_74732_a() {
        return 10;
    }

    @Override
    public NBTTagCompound copy() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, NBTBase> e : tagMap.entrySet()) {
            copy.tagMap.put(e.getKey(), e.getValue().copy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTTagCompound && tagMap.equals(((NBTTagCompound) o).tagMap);
    }

    @Override
    public int hashCode() {
        return tagMap.hashCode() ^ 10;
    }

    /** SNBT text, keys sorted so equal compounds give equal text. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are always sorted here, while Minecraft sorts them only with debug logging on and
        // otherwise uses map order.
        for (String key : new TreeSet<String>(tagMap.keySet())) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(PLAIN_KEY.matcher(key).matches() ? key : NBTTagString.quote(key)).append(':').append(tagMap.get(key));
        }
        return sb.append('}').toString();
    }
}
