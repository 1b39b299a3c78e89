/*
 * Loads, repairs and queries the modifier incompatibility rules kept in modifier_rules.json,
 * inside a tinkersmaster folder. load runs with the pre-initialization event and reload can be
 * called later with a folder. Both parse the JSON with Gson, add any default entries the file
 * lacks, rewrite the file and replace the single static rulesFile. canApplyToTool and
 * areIncompatible both reduce to getAllIncompatibleFor, which reads rulesFile and treats every
 * listed pair as blocking in both directions. On a bad file, load falls back to built-in defaults,
 * while reload keeps the live rules and returns false.
 */
package ru.belmedex.tinkersmaster.rules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;

import slimeknights.tconstruct.library.utils.TagUtil;
import slimeknights.tconstruct.library.utils.TinkerUtil;

public final class ModifierRulesLoader {

    /**
     * Pretty printing keeps the file that load and reload rewrite readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Live rule set shared by every query. It is null until load or reload runs, or until
     * getAllIncompatibleFor installs defaults on first use.
     */
    private static ModifierRulesFileConfig rulesFile;

    private ModifierRulesLoader() {
    }

    public static void load(FMLPreInitializationEvent event) {
        File configDir = new File(event.getModConfigurationDirectory(), "tinkersmaster");
        // A failed mkdirs is only logged. The later write then fails and is logged too, while the
        // defaults stay active in memory.
        if (!configDir.exists() && !configDir.mkdirs()) {
            TinkersMaster.LOGGER.warn("Failed to create Tinkers Master config directory: {}", configDir.getAbsolutePath());
        }

        File rulesFilePath = new File(configDir, "modifier_rules.json");
        ModifierRulesFileConfig defaults = createDefaults();

        // A missing file is created from the defaults, which then become the live rules.
        if (!rulesFilePath.exists()) {
            rulesFile = defaults;
            write(rulesFilePath, rulesFile);
            TinkersMaster.LOGGER.info("Created default modifier_rules.json");
            return;
        }

        // Any exception, including malformed JSON, lands in the catch below and installs the
        // defaults without writing, so the broken file is left as it is on disk.
        try (FileReader reader = new FileReader(rulesFilePath)) {
            rulesFile = GSON.fromJson(reader, ModifierRulesFileConfig.class);
            // Gson returns null for an empty file. A null modifiers map is rejected too, because
            // every query iterates it.
            if (rulesFile == null || rulesFile.modifiers == null) {
                TinkersMaster.LOGGER.warn("modifier_rules.json is empty or invalid. Falling back to defaults.");
                rulesFile = defaults;
            } else {
                // Merging before writing means the rewritten file gains any default entries it
                // lacked, plus the current version and note.
                mergeMissingDefaults(rulesFile, defaults);
                write(rulesFilePath, rulesFile);
                TinkersMaster.LOGGER.info("Loaded modifier_rules.json with {} entries", rulesFile.modifiers.size());
            }
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to read modifier_rules.json. Falling back to defaults.", e);
            rulesFile = defaults;
        }
    }

    /**
     * Same steps as load but for a caller-supplied folder. Returns true when rules were loaded or
     * created, and false when parsing failed and the previous rulesFile was kept.
     */
    public static boolean reload(File configDir) {
        if (!configDir.exists() && !configDir.mkdirs()) {
            TinkersMaster.LOGGER.warn("Failed to create Tinkers Master config directory: {}", configDir.getAbsolutePath());
        }

        File rulesFilePath = new File(configDir, "modifier_rules.json");
        ModifierRulesFileConfig defaults = createDefaults();

        if (!rulesFilePath.exists()) {
            rulesFile = defaults;
            write(rulesFilePath, rulesFile);
            TinkersMaster.LOGGER.info("Created and loaded default modifier_rules.json");
            return true;
        }

        try (FileReader reader = new FileReader(rulesFilePath)) {
            ModifierRulesFileConfig loaded = GSON.fromJson(reader, ModifierRulesFileConfig.class);
            if (loaded == null || loaded.modifiers == null) {
                TinkersMaster.LOGGER.error("modifier_rules.json is empty or invalid. Keeping current live rules.");
                return false;
            }
            // The parsed rules are merged into a local object first, so rulesFile is only swapped
            // once parsing has succeeded.
            mergeMissingDefaults(loaded, defaults);
            rulesFile = loaded;
            write(rulesFilePath, rulesFile);
            TinkersMaster.LOGGER.info("Reloaded modifier_rules.json with {} entries", rulesFile.modifiers.size());
            return true;
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to reload modifier_rules.json. Keeping current live rules.", e);
            return false;
        }
    }

    /**
     * Returns false only when the tool already carries a modifier that the rules block against
     * newModifierId. A null tool, one for which func_190926_b is true, a blank id, or an id with
     * no rules all pass. With the defaults, tm_stone_eye on a tool holding tm_ore_seeker is
     * refused.
     */
    public static boolean canApplyToTool(String newModifierId, ItemStack tool) {
        if (tool == null || tool.func_190926_b()) {
            return true;
        }
        if (newModifierId == null || newModifierId.trim().isEmpty()) {
            return true;
        }

        Set<String> incompatible = getAllIncompatibleFor(newModifierId);
        if (incompatible.isEmpty()) {
            return true;
        }

        // Each blocked id is looked up in the tool's tag with TinkerUtil.hasModifier, and the
        // first hit ends the check.
        NBTTagCompound tag = TagUtil.getTagSafe(tool);
        for (String blocked : incompatible) {
            if (TinkerUtil.hasModifier(tag, blocked)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null or blank ids are never incompatible. Ids are trimmed before lookup, and because
     * getAllIncompatibleFor already scans both directions, either side of the OR finds a listed
     * pair.
     */
    public static boolean areIncompatible(String firstModifierId, String secondModifierId) {
        if (firstModifierId == null || secondModifierId == null) {
            return false;
        }
        String first = firstModifierId.trim();
        String second = secondModifierId.trim();
        if (first.isEmpty() || second.isEmpty()) {
            return false;
        }
        return getAllIncompatibleFor(first).contains(second) || getAllIncompatibleFor(second).contains(first);
    }

    /**
     * Collects blocked ids from two sources: the enabled rule stored under this id, and every
     * enabled rule whose incompatible list names it. With the defaults, haste has no entry, but
     * tm_experienced_miner lists it, so the result is {tm_experienced_miner}. Disabling a rule
     * only drops its own list, so other rules can still name that id.
     */
    public static Set<String> getAllIncompatibleFor(String modifierId) {
        Set<String> result = new LinkedHashSet<>();
        if (modifierId == null || modifierId.trim().isEmpty()) {
            return result;
        }

        String normalizedId = modifierId.trim();
        // A query made before any load installs the defaults as the live rules.
        if (rulesFile == null || rulesFile.modifiers == null) {
            rulesFile = createDefaults();
        }

        // The direct lookup uses the trimmed id, so a file key stored with surrounding spaces is
        // not matched here.
        ModifierRuleConfig direct = rulesFile.modifiers.get(normalizedId);
        if (direct != null && direct.enabled && direct.incompatible != null) {
            for (String value : direct.incompatible) {
                addClean(result, value);
            }
        }

        // In the reverse pass, list entries are compared after trimming, and the LinkedHashSet
        // drops duplicates. The default trio of stone eye, ore seeker and sixth sense therefore
        // yields each partner once.
        for (Map.Entry<String, ModifierRuleConfig> entry : rulesFile.modifiers.entrySet()) {
            ModifierRuleConfig rule = entry.getValue();
            if (rule == null || !rule.enabled || rule.incompatible == null) {
                continue;
            }
            for (String incompatible : rule.incompatible) {
                if (normalizedId.equals(clean(incompatible))) {
                    addClean(result, entry.getKey());
                }
            }
        }

        // A rule that names its own id would otherwise block the modifier against itself.
        result.remove(normalizedId);
        return result;
    }

    /**
     * Keeps every entry already in the file, including edits and disabled rules, and adds only
     * absent default keys. The version and note are always overwritten. A default entry deleted
     * from the file returns on the next load, so setting enabled to false is what turns one off.
     */
    private static void mergeMissingDefaults(ModifierRulesFileConfig loaded, ModifierRulesFileConfig defaults) {
        loaded.configVersion = defaults.configVersion;
        loaded.note = defaults.note;
        for (Map.Entry<String, ModifierRuleConfig> entry : defaults.modifiers.entrySet()) {
            if (!loaded.modifiers.containsKey(entry.getKey())) {
                loaded.modifiers.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * FileWriter replaces the whole file. A write error is only logged, and the in-memory rules
     * stay in effect.
     */
    private static void write(File file, ModifierRulesFileConfig config) {
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            TinkersMaster.LOGGER.error("Failed to write modifier_rules.json", e);
        }
    }

    /**
     * Built fresh on each call, so merged entries never share objects with an earlier load. Every
     * listed modifier gets an entry, but only the ore trio and the haste and reinforced pairings
     * are given incompatible ids.
     */
    private static ModifierRulesFileConfig createDefaults() {
        ModifierRulesFileConfig config = new ModifierRulesFileConfig();

        add(config, "tm_light_lover");
        add(config, "tm_magma_drill");
        add(config, "tm_strong_hand");
        add(config, "tm_jeweler");
        add(config, "tm_backstabber");
        add(config, "tm_combo");
        add(config, "tm_executioner");
        add(config, "tm_piercing");
        add(config, "tm_psychic");
        add(config, "tm_last_chance");

        add(config, "tm_expert_archer");
        add(config, "tm_ninja");
        add(config, "tm_dad_archer");
        add(config, "tm_light_shaft");
        add(config, "tm_harpoon");
        add(config, "tm_eagle_eye");
        add(config, "tm_tempering");
        add(config, "tm_experienced_miner", "haste");
        add(config, "tm_lucky_favorite", "reinforced");

        add(config, "tm_stone_eye", "tm_ore_seeker", "tm_sixth_sense");
        add(config, "tm_ore_seeker", "tm_stone_eye", "tm_sixth_sense");
        add(config, "tm_sixth_sense", "tm_stone_eye", "tm_ore_seeker");

        add(config, "tm_blood_drinker");
        add(config, "tm_master_fighter");
        return config;
    }

    /**
     * put overwrites, so a repeated id keeps only its last rule.
     */
    private static void add(ModifierRulesFileConfig config, String modifierId, String... incompatible) {
        ModifierRuleConfig rule = new ModifierRuleConfig().incompatible(incompatible);
        config.modifiers.put(modifierId, rule);
    }

    private static void addClean(Set<String> result, String value) {
        String cleaned = clean(value);
        if (!cleaned.isEmpty()) {
            result.add(cleaned);
        }
    }

    /**
     * Null becomes an empty string so callers can trim and compare without null checks, and
     * addClean then skips empty results.
     */
    private static String clean(String value) {
        return value == null ? "" : value.trim();
    }
}
