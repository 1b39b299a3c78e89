/*
 * Builds a diagnostic chat report for the item in the sending player's hand, as seen by the
 * Construct's Armory integration. execute first rejects any sender whose func_174793_f() result is
 * not an EntityPlayerMP, and stops early when the held stack is empty. It then makes every
 * CompatLoader and CompatDetection query before sending anything. Next it prints one section per
 * NBT area: root keys, stats, original stats, tinker data, modifiers, traits, and the materials
 * and modifiers lists inside tinker data. Most list data arrives as tab-separated strings, which
 * are split locally and given fallback placeholders when fields are missing.
 */
package ru.belmedex.tinkersmaster.command.subcommand;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.PlayerNotFoundException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.TextComponentTranslation;

import ru.belmedex.tinkersmaster.compat.CompatDetection;
import ru.belmedex.tinkersmaster.compat.CompatLoader;

/**
 * Reports whether the currently held item is detected by Construct's Armory integration.
 */
public final class ArmorCheckSubCommand implements ISubCommand {
    @Override
    public String getName() {
        return "armorcheck";
    }

    /**
     * The usage takes no arguments, and execute never reads args, so anything typed after
     * armorcheck is ignored.
     */
    @Override
    public String getUsage() {
        return "/tm armorcheck";
    }

    @Override
    public int getRequiredPermissionLevel() {
        return 0;
    }

    /**
     * Sends dozens of translated lines in a fixed order. Each section is a header, then its
     * presence flag and size, then either one placeholder line for an empty array or one line per
     * entry.
     */
    @Override
    public void execute(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // Only player senders get a report. Any other sender gets PlayerNotFoundException with the
        // player_only key, and no report line is sent.
        if (!(sender.func_174793_f() instanceof EntityPlayerMP)) {
            throw new PlayerNotFoundException("commands.tinkersmaster.error.player_only");
        }

        // The cast relies on the instanceof test above, which was made on a separate
        // func_174793_f() call on the same sender.
        EntityPlayerMP player = (EntityPlayerMP)sender.func_174793_f();
        ItemStack stack = player.func_184614_ca();

        // When func_190926_b() is true, only the empty message is sent. None of the CompatLoader
        // queries below run, so they never see that stack.
        if (stack.func_190926_b()) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.empty"));
            return;
        }

        ResourceLocation registryName = stack.func_77973_b().getRegistryName();
        // Uses the registry name when the item has one. Otherwise it falls back to the item's
        // fully qualified class name, so the item line always carries some text even for an
        // unregistered item.
        String itemId = registryName == null ? stack.func_77973_b().getClass().getName() : registryName.toString();

        // All values are collected before the first message is sent. If any of these calls throws,
        // the sender receives none of the report rather than a partial one.
        boolean modDetected = CompatDetection.isConstructsArmoryLoaded();
        boolean integrationActive = CompatLoader.isConstructsArmoryIntegrationActive();
        boolean supportedArmor = CompatLoader.isConstructsArmoryArmor(stack);
        String slot = CompatLoader.getConstructsArmorySlotName(stack);
        boolean hasNbt = CompatLoader.hasConstructsArmoryArmorNbt(stack);
        int rootNbtKeyCount = CompatLoader.getConstructsArmoryRootNbtKeyCount(stack);
        // The entry arrays for root, stats, original stats, tinker data and first-modifier keys
        // are read below as "key<TAB>type" strings. Everything after the first tab is treated as
        // the type name.
        String[] rootNbtEntries = CompatLoader.getConstructsArmoryRootNbtEntries(stack);
        boolean hasStatsCompound = CompatLoader.hasConstructsArmoryStatsCompound(stack);
        int statsKeyCount = CompatLoader.getConstructsArmoryStatsKeyCount(stack);
        String[] statsEntries = CompatLoader.getConstructsArmoryStatsEntries(stack);
        boolean hasStatsOriginalCompound = CompatLoader.hasConstructsArmoryStatsOriginalCompound(stack);
        int statsOriginalKeyCount = CompatLoader.getConstructsArmoryStatsOriginalKeyCount(stack);
        String[] statsOriginalEntries = CompatLoader.getConstructsArmoryStatsOriginalEntries(stack);
        boolean hasTinkerDataCompound = CompatLoader.hasConstructsArmoryTinkerDataCompound(stack);
        int tinkerDataKeyCount = CompatLoader.getConstructsArmoryTinkerDataKeyCount(stack);
        String[] tinkerDataEntries = CompatLoader.getConstructsArmoryTinkerDataEntries(stack);
        boolean hasModifiersList = CompatLoader.hasConstructsArmoryModifiersList(stack);
        int modifiersListSize = CompatLoader.getConstructsArmoryModifiersListSize(stack);
        // The declared element type is fetched both as a numeric id and as a name. Both are
        // printed together on the declared_element_type line.
        int modifiersElementTypeId = CompatLoader.getConstructsArmoryModifiersElementTypeId(stack);
        String modifiersElementTypeName = CompatLoader.getConstructsArmoryModifiersElementTypeName(stack);
        // The element entries for the modifiers, traits and tinker-data lists are read below as
        // "index<TAB>type". The index text comes from the entry itself, not from the loop.
        String[] modifiersElementEntries = CompatLoader.getConstructsArmoryModifiersElementEntries(stack);
        boolean hasFirstModifierCompound = CompatLoader.hasConstructsArmoryFirstModifierCompound(stack);
        int firstModifierCompoundKeyCount = CompatLoader.getConstructsArmoryFirstModifierCompoundKeyCount(stack);
        String[] firstModifierCompoundEntries = CompatLoader.getConstructsArmoryFirstModifierCompoundEntries(stack);
        String firstModifierIdentifier = CompatLoader.getConstructsArmoryFirstModifierIdentifier(stack);
        boolean hasFirstModifierLevel = CompatLoader.hasConstructsArmoryFirstModifierLevel(stack);
        int firstModifierLevel = CompatLoader.getConstructsArmoryFirstModifierLevel(stack);
        boolean hasFirstModifierColor = CompatLoader.hasConstructsArmoryFirstModifierColor(stack);
        int firstModifierColor = CompatLoader.getConstructsArmoryFirstModifierColor(stack);
        String firstModifierColorHex = CompatLoader.getConstructsArmoryFirstModifierColorHex(stack);
        // Each entry is read below as nine tab-separated fields: index, compound flag, identifier
        // flag, identifier, level flag, level, color flag, decimal color and hex color.
        String[] allModifierValueEntries = CompatLoader.getConstructsArmoryAllModifierValueEntries(stack);
        boolean hasTraitsList = CompatLoader.hasConstructsArmoryTraitsList(stack);
        int traitsListSize = CompatLoader.getConstructsArmoryTraitsListSize(stack);
        int traitsElementTypeId = CompatLoader.getConstructsArmoryTraitsElementTypeId(stack);
        String traitsElementTypeName = CompatLoader.getConstructsArmoryTraitsElementTypeName(stack);
        String[] traitsElementEntries = CompatLoader.getConstructsArmoryTraitsElementEntries(stack);
        // Trait, material and tinker-data modifier string entries are read below as three
        // tab-separated fields: index, an is-string flag, and the value.
        String[] traitStringEntries = CompatLoader.getConstructsArmoryTraitStringEntries(stack);
        boolean hasTinkerDataMaterialsList = CompatLoader.hasConstructsArmoryTinkerDataMaterialsList(stack);
        int tinkerDataMaterialsListSize = CompatLoader.getConstructsArmoryTinkerDataMaterialsListSize(stack);
        int tinkerDataMaterialsElementTypeId = CompatLoader.getConstructsArmoryTinkerDataMaterialsElementTypeId(stack);
        String tinkerDataMaterialsElementTypeName = CompatLoader.getConstructsArmoryTinkerDataMaterialsElementTypeName(stack);
        String[] tinkerDataMaterialsElementEntries = CompatLoader.getConstructsArmoryTinkerDataMaterialsElementEntries(stack);
        String[] tinkerDataMaterialStringEntries = CompatLoader.getConstructsArmoryTinkerDataMaterialStringEntries(stack);
        boolean hasTinkerDataModifiersList = CompatLoader.hasConstructsArmoryTinkerDataModifiersList(stack);
        int tinkerDataModifiersListSize = CompatLoader.getConstructsArmoryTinkerDataModifiersListSize(stack);
        int tinkerDataModifiersElementTypeId = CompatLoader.getConstructsArmoryTinkerDataModifiersElementTypeId(stack);
        String tinkerDataModifiersElementTypeName = CompatLoader.getConstructsArmoryTinkerDataModifiersElementTypeName(stack);
        String[] tinkerDataModifiersElementEntries = CompatLoader.getConstructsArmoryTinkerDataModifiersElementEntries(stack);
        String[] tinkerDataModifierStringEntries = CompatLoader.getConstructsArmoryTinkerDataModifierStringEntries(stack);

        // Output order matters to anyone reading the chat log: general flags and item identity
        // first, then each NBT section in the fixed order below.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.mod_detected", Boolean.toString(modDetected)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.integration_active", Boolean.toString(integrationActive)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.item", itemId));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.detected", Boolean.toString(supportedArmor)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.slot", slot));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.nbt_header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.nbt_present", Boolean.toString(hasNbt)));
        // The key count is printed separately from the entry list. If the two ever disagree, both
        // versions reach the reader unchanged.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.nbt_root_key_count", rootNbtKeyCount));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.nbt_root_keys_header"));
        // An empty array yields a single placeholder line instead of numbered rows.
        if (rootNbtEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.nbt_root_keys_empty"));
        }
        else {
            for (int index = 0; index < rootNbtEntries.length; index++) {
                String entry = rootNbtEntries[index];
                // Splits at the first tab only. For example, "Stats\tCOMPOUND" gives key "Stats"
                // and type "COMPOUND", and any later tab stays inside the type text.
                int separatorIndex = entry.indexOf('\t');
                String keyName = separatorIndex < 0 ? entry : entry.substring(0, separatorIndex);
                // An entry without a tab keeps its whole text as the key, and the type is shown as
                // "UNKNOWN" rather than failing.
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                // Rows are numbered from 1 using the loop position, so the third entry is shown as
                // 3.
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.nbt_root_key_type",
                    index + 1,
                    keyName,
                    typeName
                ));
            }
        }
        // This uses the same key/type layout and 1-based numbering as the root list, applied to
        // the stats compound's entries.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_present", Boolean.toString(hasStatsCompound)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_key_count", statsKeyCount));
        if (statsEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_empty"));
        }
        else {
            for (int index = 0; index < statsEntries.length; index++) {
                String entry = statsEntries[index];
                int separatorIndex = entry.indexOf('\t');
                String keyName = separatorIndex < 0 ? entry : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.stats_key_type",
                    index + 1,
                    keyName,
                    typeName
                ));
            }
        }
        // This is the same layout again for the original-stats compound. Numbering restarts at 1
        // in each section.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_original_header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_original_present", Boolean.toString(hasStatsOriginalCompound)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_original_key_count", statsOriginalKeyCount));
        if (statsOriginalEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.stats_original_empty"));
        }
        else {
            for (int index = 0; index < statsOriginalEntries.length; index++) {
                String entry = statsOriginalEntries[index];
                int separatorIndex = entry.indexOf('\t');
                String keyName = separatorIndex < 0 ? entry : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.stats_original_key_type",
                    index + 1,
                    keyName,
                    typeName
                ));
            }
        }
        // Tinker data keys follow the same key/type layout. Its materials and modifiers lists get
        // their own sections further down.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_present", Boolean.toString(hasTinkerDataCompound)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_key_count", tinkerDataKeyCount));
        if (tinkerDataEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_empty"));
        }
        else {
            for (int index = 0; index < tinkerDataEntries.length; index++) {
                String entry = tinkerDataEntries[index];
                int separatorIndex = entry.indexOf('\t');
                String keyName = separatorIndex < 0 ? entry : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.tinker_data_key_type",
                    index + 1,
                    keyName,
                    typeName
                ));
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.modifiers_header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.modifiers_present", Boolean.toString(hasModifiersList)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.modifiers_size", modifiersListSize));
        // Prints the declared element type name first and its numeric id second, matching the
        // argument order the translation receives.
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.modifiers_declared_element_type",
            modifiersElementTypeName,
            modifiersElementTypeId
        ));
        if (modifiersElementEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.modifiers_empty"));
        }
        else {
            // The index shown is the text before the tab, not a loop counter. For "0\tCOMPOUND"
            // the row shows index "0" and type "COMPOUND". Without a tab the index becomes "?" and
            // the type becomes "UNKNOWN".
            for (String entry : modifiersElementEntries) {
                int separatorIndex = entry.indexOf('\t');
                String indexText = separatorIndex < 0 ? "?" : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.modifiers_element_type",
                    indexText,
                    typeName
                ));
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.first_modifier_compound_header"));
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.first_modifier_compound_present",
            Boolean.toString(hasFirstModifierCompound)
        ));
        // The key count of the first modifier compound is printed whether or not that compound was
        // found.
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.first_modifier_compound_key_count",
            firstModifierCompoundKeyCount
        ));
        // Its key entries use the same key/type split and 1-based numbering as the other key
        // lists.
        if (firstModifierCompoundEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.first_modifier_compound_empty"));
        }
        else {
            for (int index = 0; index < firstModifierCompoundEntries.length; index++) {
                String entry = firstModifierCompoundEntries[index];
                int separatorIndex = entry.indexOf('\t');
                String keyName = separatorIndex < 0 ? entry : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.first_modifier_compound_key_type",
                    index + 1,
                    keyName,
                    typeName
                ));
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.first_modifier_values_header"));
        // The values block depends only on hasFirstModifierCompound. When that is false, one
        // unavailable line replaces the identifier, level and color lines, even if those values
        // were fetched.
        if (!hasFirstModifierCompound) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.first_modifier_values_unavailable"));
        }
        else {
            sender.func_145747_a(new TextComponentTranslation(
                "commands.tinkersmaster.armorcheck.first_modifier_identifier",
                firstModifierIdentifier.isEmpty() ? "<missing>" : firstModifierIdentifier
            ));
            // Level and color are each gated by their own flag. A compound can show a level but a
            // missing color, or the reverse.
            if (hasFirstModifierLevel) {
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.first_modifier_level",
                    firstModifierLevel
                ));
            }
            else {
                sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.first_modifier_level_missing"));
            }
            if (hasFirstModifierColor) {
                // The color is passed twice, as the int value and as the hex string fetched
                // separately, so both forms appear on one line.
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.first_modifier_color",
                    firstModifierColor,
                    firstModifierColorHex
                ));
            }
            else {
                sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.first_modifier_color_missing"));
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.all_modifier_values_header"));
        if (allModifierValueEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.all_modifier_values_empty"));
        }
        else {
            for (String entry : allModifierValueEntries) {
                // Splits on every tab. The -1 limit keeps trailing empty fields, so an entry
                // ending in a blank hex color still yields nine fields instead of eight.
                String[] fields = entry.split("\t", -1);
                // Entries with fewer than nine fields get a malformed line and are skipped. Fields
                // past the ninth are ignored.
                if (fields.length < 9) {
                    sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.all_modifier_values_malformed"));
                    continue;
                }
                String indexText = fields[0];
                // Boolean.parseBoolean yields true only for "true" in any letter case. Any other
                // text in a flag field, including a blank, counts as false.
                boolean compoundAvailable = Boolean.parseBoolean(fields[1]);
                boolean hasIdentifier = Boolean.parseBoolean(fields[2]);
                String identifier = fields[3];
                boolean levelAvailable = Boolean.parseBoolean(fields[4]);
                String levelText = fields[5];
                boolean colorAvailable = Boolean.parseBoolean(fields[6]);
                String colorDecimal = fields[7];
                String colorHex = fields[8];

                // The element header is printed before the compound check, so even non-compound
                // elements still show their index.
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.all_modifier_values_element_header",
                    indexText
                ));
                // A non-compound element gets one explanatory line, and the loop moves on. Its
                // identifier, level and color fields are never displayed.
                if (!compoundAvailable) {
                    sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.all_modifier_values_not_compound"));
                    continue;
                }

                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.all_modifier_values_identifier",
                    hasIdentifier && !identifier.isEmpty() ? identifier : "<missing>"
                ));
                if (levelAvailable) {
                    // The level is passed on as the raw field text. It is not parsed, so whatever
                    // text the entry carries is displayed.
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.all_modifier_values_level",
                        levelText
                    ));
                }
                else {
                    sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.all_modifier_values_level_missing"));
                }
                if (colorAvailable) {
                    // The decimal and hex color texts are shown exactly as they appear in fields 7
                    // and 8.
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.all_modifier_values_color",
                        colorDecimal,
                        colorHex
                    ));
                }
                else {
                    sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.all_modifier_values_color_missing"));
                }
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.traits_header"));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.traits_present", Boolean.toString(hasTraitsList)));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.traits_size", traitsListSize));
        // As with modifiers, the traits list's declared element type is printed as name, then id.
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.traits_declared_element_type",
            traitsElementTypeName,
            traitsElementTypeId
        ));
        if (traitsElementEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.traits_empty"));
        }
        else {
            // Trait element rows take their index from the entry text, with "?" and "UNKNOWN" as
            // fallbacks when the tab is absent.
            for (String entry : traitsElementEntries) {
                int separatorIndex = entry.indexOf('\t');
                String indexText = separatorIndex < 0 ? "?" : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.traits_element_type",
                    indexText,
                    typeName
                ));
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.trait_values_header"));
        if (traitStringEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.trait_values_empty"));
        }
        else {
            for (String entry : traitStringEntries) {
                // The regex "\\t" matches a tab just as the literal "\t" used above does. The -1
                // limit keeps a trailing empty value, so "2\ttrue\t" splits into three fields and
                // reaches the "<empty>" branch rather than the malformed one.
                String[] fields = entry.split("\\t", -1);
                // Fewer than three fields, such as an entry with no tab at all, produces a
                // malformed line for that entry only. The loop continues with the next entry.
                if (fields.length < 3) {
                    sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.trait_value_malformed"));
                    continue;
                }

                String indexText = fields[0];
                boolean isString = Boolean.parseBoolean(fields[1]);
                String traitValue = fields[2];

                // When the is-string flag is false, only the index is reported. The value field is
                // not shown.
                if (!isString) {
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.trait_value_not_string",
                        indexText
                    ));
                }
                else {
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.trait_value",
                        indexText,
                        traitValue.isEmpty() ? "<empty>" : traitValue
                    ));
                }
            }
        }
        // The materials list inside tinker data gets the same presence, size and declared-type
        // lines as the traits list.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_materials_header"));
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.tinker_data_materials_present",
            Boolean.toString(hasTinkerDataMaterialsList)
        ));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_materials_size", tinkerDataMaterialsListSize));
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.tinker_data_materials_declared_element_type",
            tinkerDataMaterialsElementTypeName,
            tinkerDataMaterialsElementTypeId
        ));
        if (tinkerDataMaterialsElementEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_materials_empty"));
        }
        else {
            // Material element rows use the same "index<TAB>type" split, with "?" and "UNKNOWN" as
            // fallbacks.
            for (String entry : tinkerDataMaterialsElementEntries) {
                int separatorIndex = entry.indexOf('\t');
                String indexText = separatorIndex < 0 ? "?" : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.tinker_data_materials_element_type",
                    indexText,
                    typeName
                ));
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_material_values_header"));
        if (tinkerDataMaterialStringEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_material_values_empty"));
        }
        else {
            for (String entry : tinkerDataMaterialStringEntries) {
                // Material string entries follow the three-field layout and the -1 limit used for
                // traits. A trailing empty value therefore prints as "<empty>".
                String[] fields = entry.split("\\t", -1);
                if (fields.length < 3) {
                    sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_material_value_malformed"));
                    continue;
                }

                String indexText = fields[0];
                boolean isString = Boolean.parseBoolean(fields[1]);
                String materialValue = fields[2];

                if (!isString) {
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.tinker_data_material_value_not_string",
                        indexText
                    ));
                }
                else {
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.tinker_data_material_value",
                        indexText,
                        materialValue.isEmpty() ? "<empty>" : materialValue
                    ));
                }
            }
        }
        // The tinker data modifiers list is reported last, with the same presence, size and
        // declared-type lines.
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_modifiers_header"));
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.tinker_data_modifiers_present",
            Boolean.toString(hasTinkerDataModifiersList)
        ));
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_modifiers_size", tinkerDataModifiersListSize));
        sender.func_145747_a(new TextComponentTranslation(
            "commands.tinkersmaster.armorcheck.tinker_data_modifiers_declared_element_type",
            tinkerDataModifiersElementTypeName,
            tinkerDataModifiersElementTypeId
        ));
        if (tinkerDataModifiersElementEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_modifiers_empty"));
        }
        else {
            // Modifier element rows read their index from the entry text, not from the loop
            // position.
            for (String entry : tinkerDataModifiersElementEntries) {
                int separatorIndex = entry.indexOf('\t');
                String indexText = separatorIndex < 0 ? "?" : entry.substring(0, separatorIndex);
                String typeName = separatorIndex < 0 ? "UNKNOWN" : entry.substring(separatorIndex + 1);
                sender.func_145747_a(new TextComponentTranslation(
                    "commands.tinkersmaster.armorcheck.tinker_data_modifiers_element_type",
                    indexText,
                    typeName
                ));
            }
        }
        sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_modifier_values_header"));
        if (tinkerDataModifierStringEntries.length == 0) {
            sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_modifier_values_empty"));
        }
        else {
            for (String entry : tinkerDataModifierStringEntries) {
                // This is the same three-field parse as traits and materials. It uses the
                // malformed, not-string and value keys for tinker-data modifiers, and this is the
                // final section of the report.
                String[] fields = entry.split("\\t", -1);
                if (fields.length < 3) {
                    sender.func_145747_a(new TextComponentTranslation("commands.tinkersmaster.armorcheck.tinker_data_modifier_value_malformed"));
                    continue;
                }

                String indexText = fields[0];
                boolean isString = Boolean.parseBoolean(fields[1]);
                String modifierValue = fields[2];

                if (!isString) {
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.tinker_data_modifier_value_not_string",
                        indexText
                    ));
                }
                else {
                    sender.func_145747_a(new TextComponentTranslation(
                        "commands.tinkersmaster.armorcheck.tinker_data_modifier_value",
                        indexText,
                        modifierValue.isEmpty() ? "<empty>" : modifierValue
                    ));
                }
            }
        }
    }

}
