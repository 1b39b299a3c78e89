/*
 * Inspects item stacks whose item is an instance of an armor base class loaded by reflection, and
 * reports their NBT layout as counts, flags and tab-separated text rows for diagnostics. preInit
 * must succeed first: every query reaches the stack through isConstructsArmoryArmor, mostly via
 * getArmorRootNbt, so before that, or for any other item, queries return false, 0, "NONE", "" or
 * an empty array. Lookups descend from the root compound to the Stats, StatsOriginal and
 * TinkerData compounds, to the root Modifiers and Traits lists, and to the Materials and Modifiers
 * lists inside TinkerData. Each step checks the expected type id, so a key with the wrong type
 * reads the same as a missing key.
 */
package ru.belmedex.tinkersmaster.compat.conarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;

/**
 * All state lives in static fields, so every caller shares one set of phase flags and one resolved
 * armor class.
 */
public final class ConarmCompatBootstrap {
    /**
     * Set only after the armor class resolves, so it also gates isConstructsArmoryArmor; if
     * preInit throws, it stays false and every query falls back to its empty result.
     */
    private static boolean preInitialized;
    /**
     * This flag and postInitialized only make init and postInit run once; nothing else reads them.
     */
    private static boolean initialized;
    private static boolean postInitialized;
    /**
     * Null until preInit succeeds; it is used only through isInstance, so subclasses of the loaded
     * class match as well.
     */
    private static Class<?> tinkersArmorClass;

    private ConarmCompatBootstrap() {
    }

    /**
     * A repeat call returns before the lookup, so the class is resolved at most once.
     */
    public static void preInit(FMLPreInitializationEvent event) {
        if (preInitialized) {
            return;
        }
        try {
            // Resolve the armor base class reflectively without initializing it.
            tinkersArmorClass = Class.forName(
                    "c4.conarm.lib.tinkering.TinkersArmor",
                    false,
                    ConarmCompatBootstrap.class.getClassLoader()
            );
        } catch (ClassNotFoundException exception) {
            // The flag below is not set on this path, so queries keep returning their empty
            // results and a later preInit call would try the lookup again.
            throw new IllegalStateException("Construct's Armory TinkersArmor class was not found.", exception);
        }
        // Set after the assignment so the flag is never true while the class field is still null.
        preInitialized = true;

        TinkersMaster.LOGGER.info("Construct's Armory compatibility pre-initialization complete. Armor base class={}",
                tinkersArmorClass.getName());
    }

    /**
     * Only flips its flag and logs; it does not check whether preInit ran or succeeded.
     */
    public static void init(FMLInitializationEvent event) {
        if (initialized) {
            return;
        }
        initialized = true;

        TinkersMaster.LOGGER.info("Construct's Armory compatibility initialization complete.");
    }

    /**
     * Like init, this only guards against a second call and logs.
     */
    public static void postInit(FMLPostInitializationEvent event) {
        if (postInitialized) {
            return;
        }
        postInitialized = true;

        TinkersMaster.LOGGER.info("Construct's Armory compatibility post-initialization complete.");
    }

    /**
     * Order matters: the flag and null checks run before any call on the stack, so a null stack or
     * an unresolved class returns false instead of throwing.
     */
    public static boolean isConstructsArmoryArmor(ItemStack stack) {
        return preInitialized
                && tinkersArmorClass != null
                && stack != null
                && !stack.func_190926_b()
                && tinkersArmorClass.isInstance(stack.func_77973_b());
    }

    /**
     * The separate ItemArmor check guards the cast below; an item that matches the reflective
     * class but does not extend ItemArmor yields "NONE".
     */
    public static String getArmorSlotName(ItemStack stack) {
        if (!isConstructsArmoryArmor(stack) || !(stack.func_77973_b() instanceof ItemArmor)) {
            return "NONE";
        }
        EntityEquipmentSlot slot = ((ItemArmor) stack.func_77973_b()).field_77881_a;
        // Returns the enum constant's name, such as "CHEST"; a null slot also maps to "NONE".
        return slot == null ? "NONE" : slot.name();
    }

    /**
     * True for any matching armor stack that carries a root compound, even an empty one.
     */
    public static boolean hasArmorNbt(ItemStack stack) {
        return getArmorRootNbt(stack) != null;
    }

    /**
     * Returns 0 both for a missing root and for an empty one; hasArmorNbt tells the two apart.
     */
    public static int getArmorRootNbtKeyCount(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        return root == null ? 0 : root.func_150296_c().size();
    }

    /**
     * The key names are copied into a new list and sorted, so callers get a stable order
     * regardless of how the compound's key set iterates.
     */
    public static String[] getArmorRootNbtKeyNames(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        if (root == null || root.func_150296_c().isEmpty()) {
            return new String[0];
        }
        List<String> names = new ArrayList<>(root.func_150296_c());
        Collections.sort(names);
        return names.toArray(new String[names.size()]);
    }

    /**
     * Each row is "name\tTYPE (id)", sorted by String natural order. Example: keys Traits (a list)
     * and Stats (a compound) give "Stats\tCOMPOUND (10)" then "Traits\tLIST (9)".
     */
    public static String[] getArmorRootNbtEntries(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        if (root == null || root.func_150296_c().isEmpty()) {
            return new String[0];
        }
        List<String> names = new ArrayList<>(root.func_150296_c());
        Collections.sort(names);
        String[] entries = new String[names.size()];
        for (int index = 0; index < names.size(); index++) {
            String name = names.get(index);
            NBTBase tag = root.func_74781_a(name);
            // A null tag is reported as type 0, so its row reads "END (0)".
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = name + "\t" + getNbtTypeName(typeId) + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * Maps the NBT type ids 0 to 12 to names; any other byte, including negative ones, gives
     * "UNKNOWN". The same ids appear in the type checks elsewhere in this class: 10 compound, 9
     * list, 8 string, 3 int.
     */
    private static String getNbtTypeName(byte typeId) {
        switch (typeId) {
            case 0:
                return "END";
            case 1:
                return "BYTE";
            case 2:
                return "SHORT";
            case 3:
                return "INT";
            case 4:
                return "LONG";
            case 5:
                return "FLOAT";
            case 6:
                return "DOUBLE";
            case 7:
                return "BYTE_ARRAY";
            case 8:
                return "STRING";
            case 9:
                return "LIST";
            case 10:
                return "COMPOUND";
            case 11:
                return "INT_ARRAY";
            case 12:
                return "LONG_ARRAY";
            default:
                return "UNKNOWN";
        }
    }

    public static boolean hasArmorStatsCompound(ItemStack stack) {
        return getArmorStatsCompound(stack) != null;
    }

    /**
     * Returns 0 both when Stats is absent and when it is empty; use hasArmorStatsCompound to
     * distinguish.
     */
    public static int getArmorStatsKeyCount(ItemStack stack) {
        NBTTagCompound stats = getArmorStatsCompound(stack);
        return stats == null ? 0 : stats.func_150296_c().size();
    }

    /**
     * Same sorted "name\tTYPE (id)" rows as getArmorRootNbtEntries, built from the Stats compound.
     */
    public static String[] getArmorStatsEntries(ItemStack stack) {
        NBTTagCompound stats = getArmorStatsCompound(stack);
        if (stats == null || stats.func_150296_c().isEmpty()) {
            return new String[0];
        }
        List<String> names = new ArrayList<>(stats.func_150296_c());
        Collections.sort(names);
        String[] entries = new String[names.size()];
        for (int index = 0; index < names.size(); index++) {
            String name = names.get(index);
            NBTBase tag = stats.func_74781_a(name);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = name + "\t" + getNbtTypeName(typeId) + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * 10 is COMPOUND in getNbtTypeName, so a Stats key holding any other type returns null here,
     * exactly as if it were absent.
     */
    private static NBTTagCompound getArmorStatsCompound(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        if (root == null || !root.func_150297_b("Stats", 10)) {
            return null;
        }
        return root.func_74775_l("Stats");
    }

    public static boolean hasArmorStatsOriginalCompound(ItemStack stack) {
        return getArmorStatsOriginalCompound(stack) != null;
    }

    /**
     * Returns 0 for an absent or empty StatsOriginal compound alike.
     */
    public static int getArmorStatsOriginalKeyCount(ItemStack stack) {
        NBTTagCompound statsOriginal = getArmorStatsOriginalCompound(stack);
        return statsOriginal == null ? 0 : statsOriginal.func_150296_c().size();
    }

    /**
     * Same row format as the Stats rows, built from StatsOriginal.
     */
    public static String[] getArmorStatsOriginalEntries(ItemStack stack) {
        NBTTagCompound statsOriginal = getArmorStatsOriginalCompound(stack);
        if (statsOriginal == null || statsOriginal.func_150296_c().isEmpty()) {
            return new String[0];
        }
        List<String> names = new ArrayList<>(statsOriginal.func_150296_c());
        Collections.sort(names);
        String[] entries = new String[names.size()];
        for (int index = 0; index < names.size(); index++) {
            String name = names.get(index);
            NBTBase tag = statsOriginal.func_74781_a(name);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = name + "\t" + getNbtTypeName(typeId) + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * Like getArmorStatsCompound, a StatsOriginal key of any type other than COMPOUND gives null.
     */
    private static NBTTagCompound getArmorStatsOriginalCompound(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        if (root == null || !root.func_150297_b("StatsOriginal", 10)) {
            return null;
        }
        return root.func_74775_l("StatsOriginal");
    }

    public static boolean hasArmorTinkerDataCompound(ItemStack stack) {
        return getArmorTinkerDataCompound(stack) != null;
    }

    /**
     * Returns 0 for an absent or empty TinkerData compound alike.
     */
    public static int getArmorTinkerDataKeyCount(ItemStack stack) {
        NBTTagCompound tinkerData = getArmorTinkerDataCompound(stack);
        return tinkerData == null ? 0 : tinkerData.func_150296_c().size();
    }

    /**
     * Same sorted key rows, built from TinkerData.
     */
    public static String[] getArmorTinkerDataEntries(ItemStack stack) {
        NBTTagCompound tinkerData = getArmorTinkerDataCompound(stack);
        if (tinkerData == null || tinkerData.func_150296_c().isEmpty()) {
            return new String[0];
        }
        List<String> names = new ArrayList<>(tinkerData.func_150296_c());
        Collections.sort(names);
        String[] entries = new String[names.size()];
        for (int index = 0; index < names.size(); index++) {
            String name = names.get(index);
            NBTBase tag = tinkerData.func_74781_a(name);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = name + "\t" + getNbtTypeName(typeId) + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * TinkerData is also the parent of the Materials and Modifiers lists read below, so a null
     * here makes both of them null.
     */
    private static NBTTagCompound getArmorTinkerDataCompound(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        if (root == null || !root.func_150297_b("TinkerData", 10)) {
            return null;
        }
        return root.func_74775_l("TinkerData");
    }

    /**
     * This is the root-level Modifiers list, not the one inside TinkerData.
     */
    public static boolean hasArmorModifiersList(ItemStack stack) {
        return getArmorModifiersList(stack) != null;
    }

    /**
     * Returns 0 when the list is missing as well as when it has no elements.
     */
    public static int getArmorModifiersListSize(ItemStack stack) {
        NBTTagList modifiers = getArmorModifiersList(stack);
        return modifiers == null ? 0 : modifiers.func_74745_c();
    }

    /**
     * Returns 0 when the list is missing, so the name derived from it reads "END" in that case.
     */
    public static int getArmorModifiersElementTypeId(ItemStack stack) {
        NBTTagList modifiers = getArmorModifiersList(stack);
        return modifiers == null ? 0 : modifiers.func_150303_d();
    }

    /**
     * The int is cast to byte before naming; ids outside 0 to 12 show as "UNKNOWN".
     */
    public static String getArmorModifiersElementTypeName(ItemStack stack) {
        return getNbtTypeName((byte) getArmorModifiersElementTypeId(stack));
    }

    /**
     * Rows are "index\tTYPE (id)", for example "0\tCOMPOUND (10)"; the array length equals the
     * list's count, one row per element in list order.
     */
    public static String[] getArmorModifiersElementEntries(ItemStack stack) {
        NBTTagList modifiers = getArmorModifiersList(stack);
        if (modifiers == null || modifiers.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[modifiers.func_74745_c()];
        for (int index = 0; index < modifiers.func_74745_c(); index++) {
            NBTBase tag = modifiers.func_179238_g(index);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = Integer.toString(index) + "\t" + getNbtTypeName(typeId) + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * Checks for type id 9 (LIST) and then for an NBTTagList instance; failing either check gives
     * null.
     */
    private static NBTTagList getArmorModifiersList(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        if (root == null || !root.func_150297_b("Modifiers", 9)) {
            return null;
        }
        NBTBase tag = root.func_74781_a("Modifiers");
        return tag instanceof NBTTagList ? (NBTTagList) tag : null;
    }

    public static boolean hasFirstArmorModifierCompound(ItemStack stack) {
        return getFirstArmorModifierCompound(stack) != null;
    }

    /**
     * Returns 0 when there is no first modifier compound or when it has no keys.
     */
    public static int getFirstArmorModifierCompoundKeyCount(ItemStack stack) {
        NBTTagCompound modifier = getFirstArmorModifierCompound(stack);
        return modifier == null ? 0 : modifier.func_150296_c().size();
    }

    /**
     * Same sorted key rows as the root, built from the first modifier compound only.
     */
    public static String[] getFirstArmorModifierCompoundEntries(ItemStack stack) {
        NBTTagCompound modifier = getFirstArmorModifierCompound(stack);
        if (modifier == null || modifier.func_150296_c().isEmpty()) {
            return new String[0];
        }
        List<String> names = new ArrayList<>(modifier.func_150296_c());
        Collections.sort(names);
        String[] entries = new String[names.size()];
        for (int index = 0; index < names.size(); index++) {
            String name = names.get(index);
            NBTBase tag = modifier.func_74781_a(name);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = name + "\t" + getNbtTypeName(typeId) + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * One row per list element, in list order, with nine tab-separated columns: index, whether the
     * element is a compound, then presence and value for identifier (STRING, id 8), level and
     * color (INT, id 3), then color as hex.
     */
    public static String[] getAllArmorModifierValueEntries(ItemStack stack) {
        NBTTagList modifiers = getArmorModifiersList(stack);
        if (modifiers == null || modifiers.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[modifiers.func_74745_c()];
        for (int index = 0; index < modifiers.func_74745_c(); index++) {
            NBTBase rawTag = modifiers.func_179238_g(index);
            // A non-compound element still gets a row with placeholder values, so row positions
            // always match list indexes.
            if (!(rawTag instanceof NBTTagCompound)) {
                entries[index] = buildArmorModifierValueEntry(index, false, false, "", false, 0, false, 0, "");
                continue;
            }
            NBTTagCompound modifier = (NBTTagCompound) rawTag;
            boolean hasIdentifier = modifier.func_150297_b("identifier", 8);
            String identifier = hasIdentifier ? modifier.func_74779_i("identifier") : "";
            // Level and color count only when stored as INT; a value of another numeric type reads
            // as absent, with value 0.
            boolean hasLevel = modifier.func_150297_b("level", 3);
            int level = hasLevel ? modifier.func_74762_e("level") : 0;
            boolean hasColor = modifier.func_150297_b("color", 3);
            int color = hasColor ? modifier.func_74762_e("color") : 0;
            // %08X prints all 32 bits of the int as eight uppercase hex digits: -1 becomes
            // "FFFFFFFF" and 255 becomes "000000FF".
            String colorHex = hasColor ? String.format("%08X", color) : "";
            // Example: {identifier:"x", level:2, color:255} at index 0 gives
            // "0\ttrue\ttrue\tx\ttrue\t2\ttrue\t255\t000000FF".
            entries[index] = buildArmorModifierValueEntry(index, true, hasIdentifier, identifier,
                    hasLevel, level, hasColor, color, colorHex);
        }
        return entries;
    }

    // Tab-separated diagnostic row; free-text fields are sanitized so they cannot break the columns.
    private static String buildArmorModifierValueEntry(
            int index,
            boolean validCompound,
            boolean hasIdentifier,
            String identifier,
            boolean hasLevel,
            int level,
            boolean hasColor,
            int color,
            String colorHex
    ) {
        // Booleans print as "true"/"false" and ints in decimal. A non-compound element at index 1
        // gives "1\tfalse\tfalse\t\tfalse\t0\tfalse\t0\t": its empty text columns still keep all
        // nine fields.
        return Integer.toString(index)
                + "\t" + Boolean.toString(validCompound)
                + "\t" + Boolean.toString(hasIdentifier)
                + "\t" + sanitizeArmorModifierDiagnosticValue(identifier)
                + "\t" + Boolean.toString(hasLevel)
                + "\t" + Integer.toString(level)
                + "\t" + Boolean.toString(hasColor)
                + "\t" + Integer.toString(color)
                + "\t" + sanitizeArmorModifierDiagnosticValue(colorHex);
    }

    /**
     * Replaces each tab, LF and CR with a space, so "a\tb\r\n" becomes "a b  " and the length is
     * unchanged; null and empty both give "".
     */
    private static String sanitizeArmorModifierDiagnosticValue(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Returns "" when there is no first compound or when its identifier is not a STRING, which
     * callers cannot tell apart from a stored empty identifier.
     */
    public static String getFirstArmorModifierIdentifier(ItemStack stack) {
        NBTTagCompound modifier = getFirstArmorModifierCompound(stack);
        if (modifier == null || !modifier.func_150297_b("identifier", 8)) {
            return "";
        }
        return modifier.func_74779_i("identifier");
    }

    public static boolean hasFirstArmorModifierLevel(ItemStack stack) {
        NBTTagCompound modifier = getFirstArmorModifierCompound(stack);
        return modifier != null && modifier.func_150297_b("level", 3);
    }

    /**
     * A stored level of 0 looks the same as a missing one; pair this with
     * hasFirstArmorModifierLevel.
     */
    public static int getFirstArmorModifierLevel(ItemStack stack) {
        NBTTagCompound modifier = getFirstArmorModifierCompound(stack);
        if (modifier == null || !modifier.func_150297_b("level", 3)) {
            return 0;
        }
        return modifier.func_74762_e("level");
    }

    public static boolean hasFirstArmorModifierColor(ItemStack stack) {
        NBTTagCompound modifier = getFirstArmorModifierCompound(stack);
        return modifier != null && modifier.func_150297_b("color", 3);
    }

    /**
     * A stored color of 0 looks the same as a missing one; pair this with
     * hasFirstArmorModifierColor.
     */
    public static int getFirstArmorModifierColor(ItemStack stack) {
        NBTTagCompound modifier = getFirstArmorModifierCompound(stack);
        if (modifier == null || !modifier.func_150297_b("color", 3)) {
            return 0;
        }
        return modifier.func_74762_e("color");
    }

    /**
     * The presence check comes first, so an absent color gives "" rather than "00000000"; the
     * first compound is looked up twice, once by each helper.
     */
    public static String getFirstArmorModifierColorHex(ItemStack stack) {
        if (!hasFirstArmorModifierColor(stack)) {
            return "";
        }
        return String.format("%08X", getFirstArmorModifierColor(stack));
    }

    /**
     * Needs a nonzero count, a type id of 10 (COMPOUND) reported by the list, and a compound at
     * index 0; only that first element is ever examined.
     */
    private static NBTTagCompound getFirstArmorModifierCompound(ItemStack stack) {
        NBTTagList modifiers = getArmorModifiersList(stack);
        if (modifiers == null || modifiers.func_74745_c() == 0
                || modifiers.func_150303_d() != 10) {
            return null;
        }
        NBTBase first = modifiers.func_179238_g(0);
        return first instanceof NBTTagCompound ? (NBTTagCompound) first : null;
    }

    /**
     * Traits is read from the root compound; its type must be 9 (LIST).
     */
    public static boolean hasArmorTraitsList(ItemStack stack) {
        return getArmorTraitsList(stack) != null;
    }

    /**
     * Returns 0 when Traits is missing as well as when it is empty.
     */
    public static int getArmorTraitsListSize(ItemStack stack) {
        NBTTagList traits = getArmorTraitsList(stack);
        return traits == null ? 0 : traits.func_74745_c();
    }

    /**
     * Returns 0 when Traits is missing, so the derived name reads "END" in that case.
     */
    public static int getArmorTraitsElementTypeId(ItemStack stack) {
        NBTTagList traits = getArmorTraitsList(stack);
        return traits == null ? 0 : traits.func_150303_d();
    }

    public static String getArmorTraitsElementTypeName(ItemStack stack) {
        return getNbtTypeName((byte) getArmorTraitsElementTypeId(stack));
    }

    /**
     * Same "index\tTYPE (id)" rows as getArmorModifiersElementEntries, built from Traits.
     */
    public static String[] getArmorTraitsElementEntries(ItemStack stack) {
        NBTTagList traits = getArmorTraitsList(stack);
        if (traits == null || traits.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[traits.func_74745_c()];
        for (int index = 0; index < traits.func_74745_c(); index++) {
            NBTBase tag = traits.func_179238_g(index);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = Integer.toString(index) + "\t" + getNbtTypeName(typeId)
                    + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * Three columns per element: index, whether that element's own type is 8 (STRING), and its
     * sanitized text. Non-strings give "index\tfalse\t", with the trailing tab keeping the column
     * count. Example: "foo\tbar" at index 0 gives "0\ttrue\tfoo bar".
     */
    public static String[] getArmorTraitStringEntries(ItemStack stack) {
        NBTTagList traits = getArmorTraitsList(stack);
        if (traits == null || traits.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[traits.func_74745_c()];
        for (int index = 0; index < traits.func_74745_c(); index++) {
            NBTBase rawTag = traits.func_179238_g(index);
            // The type is checked per element, not through the list's reported type id, and a null
            // element is treated as a non-string.
            if (rawTag == null || rawTag.func_74732_a() != 8) {
                entries[index] = Integer.toString(index) + "\tfalse\t";
                continue;
            }
            // Reached only after index holds a type 8 element, so the string read matches what was
            // checked.
            String value = traits.func_150307_f(index);
            entries[index] = Integer.toString(index) + "\ttrue\t"
                    + sanitizeArmorTraitDiagnosticValue(value);
        }
        return entries;
    }

    /**
     * Applies the same replacement rule as sanitizeArmorModifierDiagnosticValue.
     */
    private static String sanitizeArmorTraitDiagnosticValue(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Same two-step check as getArmorModifiersList, applied to the root Traits key.
     */
    private static NBTTagList getArmorTraitsList(ItemStack stack) {
        NBTTagCompound root = getArmorRootNbt(stack);
        if (root == null || !root.func_150297_b("Traits", 9)) {
            return null;
        }
        NBTBase tag = root.func_74781_a("Traits");
        return tag instanceof NBTTagList ? (NBTTagList) tag : null;
    }

    public static boolean hasArmorTinkerDataMaterialsList(ItemStack stack) {
        return getArmorTinkerDataMaterialsList(stack) != null;
    }

    /**
     * Returns 0 when Materials or its parent TinkerData is missing, as well as when the list is
     * empty.
     */
    public static int getArmorTinkerDataMaterialsListSize(ItemStack stack) {
        NBTTagList materials = getArmorTinkerDataMaterialsList(stack);
        return materials == null ? 0 : materials.func_74745_c();
    }

    /**
     * Returns 0 when the list is missing, so the derived name reads "END" in that case.
     */
    public static int getArmorTinkerDataMaterialsElementTypeId(ItemStack stack) {
        NBTTagList materials = getArmorTinkerDataMaterialsList(stack);
        return materials == null ? 0 : materials.func_150303_d();
    }

    public static String getArmorTinkerDataMaterialsElementTypeName(ItemStack stack) {
        return getNbtTypeName((byte) getArmorTinkerDataMaterialsElementTypeId(stack));
    }

    /**
     * Rows are "index\tTYPE (id)" for each Materials element in list order.
     */
    public static String[] getArmorTinkerDataMaterialsElementEntries(ItemStack stack) {
        NBTTagList materials = getArmorTinkerDataMaterialsList(stack);
        if (materials == null || materials.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[materials.func_74745_c()];
        for (int index = 0; index < materials.func_74745_c(); index++) {
            NBTBase tag = materials.func_179238_g(index);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = Integer.toString(index) + "\t" + getNbtTypeName(typeId)
                    + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * Same three-column layout as getArmorTraitStringEntries, built from TinkerData's Materials
     * list.
     */
    public static String[] getArmorTinkerDataMaterialStringEntries(ItemStack stack) {
        NBTTagList materials = getArmorTinkerDataMaterialsList(stack);
        if (materials == null || materials.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[materials.func_74745_c()];
        for (int index = 0; index < materials.func_74745_c(); index++) {
            NBTBase rawTag = materials.func_179238_g(index);
            if (rawTag == null || rawTag.func_74732_a() != 8) {
                entries[index] = Integer.toString(index) + "\tfalse\t";
                continue;
            }
            String value = materials.func_150307_f(index);
            entries[index] = Integer.toString(index) + "\ttrue\t"
                    + sanitizeArmorMaterialDiagnosticValue(value);
        }
        return entries;
    }

    /**
     * Same tab, LF and CR replacement as the other sanitizers.
     */
    private static String sanitizeArmorMaterialDiagnosticValue(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * A missing TinkerData, or a stack that fails the armor check, yields null before Materials is
     * looked at.
     */
    private static NBTTagList getArmorTinkerDataMaterialsList(ItemStack stack) {
        NBTTagCompound tinkerData = getArmorTinkerDataCompound(stack);
        if (tinkerData == null || !tinkerData.func_150297_b("Materials", 9)) {
            return null;
        }
        NBTBase tag = tinkerData.func_74781_a("Materials");
        return tag instanceof NBTTagList ? (NBTTagList) tag : null;
    }

    /**
     * Reads the Modifiers list inside TinkerData, separate from the root-level list read by
     * getArmorModifiersList.
     */
    public static boolean hasArmorTinkerDataModifiersList(ItemStack stack) {
        return getArmorTinkerDataModifiersList(stack) != null;
    }

    public static int getArmorTinkerDataModifiersListSize(ItemStack stack) {
        NBTTagList modifiers = getArmorTinkerDataModifiersList(stack);
        return modifiers == null ? 0 : modifiers.func_74745_c();
    }

    /**
     * Returns 0 when this list is missing, so the derived name reads "END" in that case.
     */
    public static int getArmorTinkerDataModifiersElementTypeId(ItemStack stack) {
        NBTTagList modifiers = getArmorTinkerDataModifiersList(stack);
        return modifiers == null ? 0 : modifiers.func_150303_d();
    }

    public static String getArmorTinkerDataModifiersElementTypeName(ItemStack stack) {
        return getNbtTypeName((byte) getArmorTinkerDataModifiersElementTypeId(stack));
    }

    /**
     * Rows are "index\tTYPE (id)" for each element of TinkerData's Modifiers list.
     */
    public static String[] getArmorTinkerDataModifiersElementEntries(ItemStack stack) {
        NBTTagList modifiers = getArmorTinkerDataModifiersList(stack);
        if (modifiers == null || modifiers.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[modifiers.func_74745_c()];
        for (int index = 0; index < modifiers.func_74745_c(); index++) {
            NBTBase tag = modifiers.func_179238_g(index);
            byte typeId = tag == null ? (byte) 0 : tag.func_74732_a();
            entries[index] = Integer.toString(index) + "\t" + getNbtTypeName(typeId)
                    + " (" + typeId + ")";
        }
        return entries;
    }

    /**
     * Same three-column string layout as the trait and material rows, for example "2\tfalse\t" for
     * a non-string element at index 2.
     */
    public static String[] getArmorTinkerDataModifierStringEntries(ItemStack stack) {
        NBTTagList modifiers = getArmorTinkerDataModifiersList(stack);
        if (modifiers == null || modifiers.func_74745_c() == 0) {
            return new String[0];
        }
        String[] entries = new String[modifiers.func_74745_c()];
        for (int index = 0; index < modifiers.func_74745_c(); index++) {
            NBTBase rawTag = modifiers.func_179238_g(index);
            if (rawTag == null || rawTag.func_74732_a() != 8) {
                entries[index] = Integer.toString(index) + "\tfalse\t";
                continue;
            }
            String value = modifiers.func_150307_f(index);
            entries[index] = Integer.toString(index) + "\ttrue\t"
                    + sanitizeArmorTinkerDataModifierValue(value);
        }
        return entries;
    }

    /**
     * Same tab, LF and CR replacement as the other sanitizers.
     */
    private static String sanitizeArmorTinkerDataModifierValue(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * Requires TinkerData to be present, then Modifiers as type 9 (LIST) and as an NBTTagList
     * instance.
     */
    private static NBTTagList getArmorTinkerDataModifiersList(ItemStack stack) {
        NBTTagCompound tinkerData = getArmorTinkerDataCompound(stack);
        if (tinkerData == null || !tinkerData.func_150297_b("Modifiers", 9)) {
            return null;
        }
        NBTBase tag = tinkerData.func_74781_a("Modifiers");
        return tag instanceof NBTTagList ? (NBTTagList) tag : null;
    }

    /**
     * Every NBT lookup starts here: the armor check runs first, then the stack's own tag check.
     * The methods in this class only read the compound it returns.
     */
    private static NBTTagCompound getArmorRootNbt(ItemStack stack) {
        if (!isConstructsArmoryArmor(stack) || !stack.func_77942_o()) {
            return null;
        }
        return stack.func_77978_p();
    }
}
