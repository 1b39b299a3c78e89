/*
 * Compares the modifier data of two armor stacks taken from the executing player and reports each
 * modifier identifier as the same, changed, or present on only one side. execute pulls the raw
 * tab-separated entries for each stack from CompatLoader. parseSnapshot folds them into a
 * ModifierSnapshot keyed by identifier, and ModifierValue holds and merges the fields for each
 * identifier. Both stacks must be non-empty and pass isConstructsArmoryArmor before any parsing
 * happens. The final verdict also requires both sides to have matching raw and malformed entry
 * counts.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.PlayerNotFoundException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentTranslation;

import ru.belmedex.tinkersmaster.compat.CompatLoader;

public final class ArmorCompareSubCommand implements ISubCommand {
    @Override
    public String getName() {
        return "armorcompare";
    }

    @Override
    public String getUsage() {
        return "/tm armorcompare";
    }

    @Override
    public int getRequiredPermissionLevel() {
        return 0;
    }

    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Only an EntityPlayerMP from func_174793_f is accepted; any other sender throws
        // PlayerNotFoundException before any stack is read.
        if (!(sender.func_174793_f() instanceof EntityPlayerMP)) {
            throw new PlayerNotFoundException("commands.tinkersmaster.error.player_only");
        }
        EntityPlayerMP player = (EntityPlayerMP) sender.func_174793_f();
        ItemStack firstStack = player.func_184614_ca();
        ItemStack secondStack = player.func_184592_cb();
        // If either stack reports func_190926_b, the command ends with need_two_items, so
        // everything below can assume two real stacks.
        if (firstStack.func_190926_b() || secondStack.func_190926_b()) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.need_two_items"));
            return;
        }
        // Both support flags are computed before the header so the per-item lines can show them
        // even when the comparison is then refused.
        boolean firstSupported = CompatLoader.isConstructsArmoryArmor(firstStack);
        boolean secondSupported = CompatLoader.isConstructsArmoryArmor(secondStack);
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.first_item",
                getItemId(firstStack), CompatLoader.getConstructsArmorySlotName(firstStack),
                Boolean.toString(firstSupported)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.second_item",
                getItemId(secondStack), CompatLoader.getConstructsArmorySlotName(secondStack),
                Boolean.toString(secondSupported)));
        // Comparing needs both stacks supported. The item lines above are still sent, so the user
        // can see which stack failed.
        if (!firstSupported || !secondSupported) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.unsupported"));
            return;
        }
        ModifierSnapshot first = parseSnapshot(CompatLoader.getConstructsArmoryAllModifierValueEntries(firstStack));
        ModifierSnapshot second = parseSnapshot(CompatLoader.getConstructsArmoryAllModifierValueEntries(secondStack));
        // totalElements counts every raw entry, malformed ones included, so it can exceed the
        // number of modifiers listed below.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.counts",
                first.totalElements, second.totalElements));
        // This line is sent only when at least one side dropped an entry as malformed.
        if (first.malformedElements > 0 || second.malformedElements > 0) {
            sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcompare.malformed_summary",
                    first.malformedElements, second.malformedElements));
        }
        // The TreeSet merges both key sets without duplicates and iterates in natural String
        // order, so the output is alphabetical whatever the insertion order was; for example,
        // first {b, a} and second {a, c} print a, b, c.
        TreeSet<String> identifiers = new TreeSet<>();
        identifiers.addAll(first.modifiers.keySet());
        identifiers.addAll(second.modifiers.keySet());
        int sameCount = 0;
        int changedCount = 0;
        int onlyFirstCount = 0;
        int onlySecondCount = 0;
        if (identifiers.isEmpty()) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.no_modifiers"));
        } else {
            for (String identifier : identifiers) {
                ModifierValue firstValue = first.modifiers.get(identifier);
                ModifierValue secondValue = second.modifiers.get(identifier);
                // Every identifier came from one of the two maps, so when firstValue is null,
                // secondValue cannot also be null.
                if (firstValue == null) {
                    onlySecondCount++;
                    sender.func_145747_a(new TextComponentTranslation(
                            "commands.tinkersmaster.armorcompare.only_second",
                            identifier, secondValue.describe()));
                } else if (secondValue == null) {
                    onlyFirstCount++;
                    sender.func_145747_a(new TextComponentTranslation(
                            "commands.tinkersmaster.armorcompare.only_first",
                            identifier, firstValue.describe()));
                } else if (firstValue.equalsValues(secondValue)) {
                    sameCount++;
                    sender.func_145747_a(new TextComponentTranslation(
                            "commands.tinkersmaster.armorcompare.same",
                            identifier, firstValue.describe()));
                } else {
                    changedCount++;
                    sender.func_145747_a(new TextComponentTranslation(
                            "commands.tinkersmaster.armorcompare.changed",
                            identifier, firstValue.describe(), secondValue.describe()));
                }
            }
        }
        // The verdict can be false even when every modifier matched; for example, both sides hold
        // an equal modifier a, but the first side has one extra malformed entry, so
        // malformedElements and totalElements differ.
        boolean identical = changedCount == 0 && onlyFirstCount == 0 && onlySecondCount == 0
                && first.malformedElements == second.malformedElements
                && first.totalElements == second.totalElements;
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.summary",
                sameCount, changedCount, onlyFirstCount, onlySecondCount));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcompare.result",
                Boolean.toString(identical)));
    }

    /**
     * Each entry is split on tabs and needs at least 9 fields. Field 1 must read true, field 2
     * must read true with a non-empty identifier in field 3, and fields 4 to 8 give hasLevel,
     * level, hasColor, color and colorHex; field 0 is never read. A null array gives an empty
     * snapshot with a total of 0.
     */
    private static ModifierSnapshot parseSnapshot(String[] entries) {
        ModifierSnapshot snapshot = new ModifierSnapshot();
        snapshot.totalElements = entries == null ? 0 : entries.length;
        if (entries == null) {
            return snapshot;
        }
        for (String entry : entries) {
            // The limit of -1 keeps trailing empty fields, so an entry ending in a tab still
            // reaches 9 fields. A null entry becomes a zero-length array and so counts as
            // malformed.
            String[] fields = entry == null ? new String[0] : entry.split("\t", -1);
            // Boolean.parseBoolean is true only for "true", ignoring case, so any other text in
            // field 1 marks the entry malformed.
            if (fields.length < 9 || !Boolean.parseBoolean(fields[1])) {
                snapshot.malformedElements++;
                continue;
            }
            boolean hasIdentifier = Boolean.parseBoolean(fields[2]);
            String identifier = fields[3];
            if (!hasIdentifier || identifier.isEmpty()) {
                snapshot.malformedElements++;
                continue;
            }
            boolean hasLevel = Boolean.parseBoolean(fields[4]);
            // A level or color that cannot be parsed becomes 0 and the entry is still kept, so
            // hasLevel "true" with level "abc" reads as level 0.
            int level = parseInt(fields[5]);
            boolean hasColor = Boolean.parseBoolean(fields[6]);
            int color = parseInt(fields[7]);
            String colorHex = fields[8];
            ModifierValue value = new ModifierValue(hasLevel, level, hasColor, color, colorHex);
            // A repeated identifier is merged, not overwritten; for example, entries with levels 2
            // and 3 become level 5 with count=2.
            ModifierValue existing = snapshot.modifiers.get(identifier);
            if (existing == null) {
                snapshot.modifiers.put(identifier, value);
            } else {
                snapshot.modifiers.put(identifier, existing.merge(value));
            }
        }
        return snapshot;
    }

    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text, since Integer.parseInt
     * throws NumberFormatException for each of these.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * When the registry name is null, the item's class name is used, so the item line always has
     * some identifier.
     */
    private static String getItemId(ItemStack stack) {
        ResourceLocation registryName = stack.func_77973_b().getRegistryName();
        return registryName == null ? stack.func_77973_b().getClass().getName() : registryName.toString();
    }

    /**
     * Holds one stack's parse result: the modifiers keyed by identifier in insertion order, the
     * raw entry count, and the count of dropped entries.
     */
    private static final class ModifierSnapshot {
        private final Map<String, ModifierValue> modifiers = new LinkedHashMap<>();
        private int totalElements;
        private int malformedElements;
    }

    private static final class ModifierValue {
        private final boolean hasLevel;
        private final int level;
        private final boolean hasColor;
        private final int color;
        private final String colorHex;
        /**
         * Counts how many raw entries were merged into this value; a freshly parsed value starts
         * at 1.
         */
        private final int occurrences;

        private ModifierValue(boolean hasLevel, int level, boolean hasColor, int color, String colorHex) {
            this(hasLevel, level, hasColor, color, colorHex, 1);
        }

        private ModifierValue(boolean hasLevel, int level, boolean hasColor, int color, String colorHex,
                int occurrences) {
            this.hasLevel = hasLevel;
            this.level = level;
            this.hasColor = hasColor;
            this.color = color;
            // A null colorHex is stored as an empty string, so describe never joins a null.
            this.colorHex = colorHex == null ? "" : colorHex;
            this.occurrences = occurrences;
        }

        /**
         * The presence flags are ORed and the levels summed with int arithmetic. Color and hex
         * come from other only when other has a color, otherwise they are kept from this one; for
         * example, a value with color 5 merged with one lacking a color keeps 5.
         */
        private ModifierValue merge(ModifierValue other) {
            return new ModifierValue(hasLevel || other.hasLevel, level + other.level,
                    hasColor || other.hasColor, other.hasColor ? other.color : color,
                    other.hasColor ? other.colorHex : colorHex, occurrences + other.occurrences);
        }

        /**
         * occurrences takes part in the comparison, so one level-4 entry does not equal two merged
         * level-2 entries, even though both sum to 4.
         */
        private boolean equalsValues(ModifierValue other) {
            return other != null && hasLevel == other.hasLevel && level == other.level
                    && hasColor == other.hasColor && color == other.color && occurrences == other.occurrences;
        }

        private String describe() {
            String levelText = hasLevel ? Integer.toString(level) : "<missing>";
            // When hasColor is set, the color is printed in decimal followed by the stored hex
            // text as given; when the flag is false, "<missing>" is shown whatever number is
            // stored.
            String colorText = hasColor ? Integer.toString(color) + " / 0x" + colorHex : "<missing>";
            return "level=" + levelText + ", color=" + colorText + ", count=" + occurrences;
        }
    }
}
