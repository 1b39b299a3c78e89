/*
 * Loads, repairs and serves per-modifier settings kept as JSON in modifiers.json inside a
 * tinkersmaster folder of the config directory. load runs with the pre-initialization event and
 * sets the shared static modifiersFileConfig, while reload can later re-read a given folder and
 * copy new values into that same live object. Both paths add any default modifier the file lacks
 * and write the merged result back, so the file gains those defaults. get is the read path for
 * other code, clamping and normalizing each entry it returns.
 */
package ru.belmedex.tinkersmaster.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import net.minecraft.block.BlockTallGrass;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;

public final class MasteryConfigLoader {
    /**
     * Pretty printing makes every write produce indented, multi-line JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Live configuration read by get and updated by reload; while it is null, get serves freshly
     * built defaults.
     */
    private static ModifiersFileConfig modifiersFileConfig;

    private MasteryConfigLoader() {
    }

    public static void load(FMLPreInitializationEvent event) {
        File configDir = new File(event.getModConfigurationDirectory(), "tinkersmaster");
        // A failed mkdirs only logs; execution continues, and the later write then fails and logs
        // its own error.
        if (!configDir.exists() && !configDir.mkdirs()) {
            TinkersMaster.LOGGER.warn("Failed to create Tinkers Master config directory: {}", configDir.getAbsolutePath());
        }
        File configFile = new File(configDir, "modifiers.json");
        // Built up front because every branch below needs them, either as the whole config or as
        // the source of missing entries.
        ModifiersFileConfig defaults = createDefaults();
        // With no file, the defaults become live and are saved, giving a file to edit on later
        // runs.
        if (!configFile.exists()) {
            modifiersFileConfig = defaults;
            write(configFile, defaults);
            TinkersMaster.LOGGER.info("Created default modifiers.json");
            return;
        }
        try (FileReader reader = new FileReader(configFile)) {
            modifiersFileConfig = GSON.fromJson(reader, ModifiersFileConfig.class);
            // Gson returns null for an empty file, and an explicit null modifiers value leaves the
            // map null; both fall back to defaults and leave the file untouched.
            if (modifiersFileConfig == null || modifiersFileConfig.modifiers == null) {
                TinkersMaster.LOGGER.warn("modifiers.json is empty or invalid. Falling back to defaults.");
                modifiersFileConfig = defaults;
                return;
            }
            // Default modifiers absent from the file are added while entries already present keep
            // their edited values, and the merged result is saved.
            mergeMissingDefaults(modifiersFileConfig, defaults);
            write(configFile, modifiersFileConfig);
            TinkersMaster.LOGGER.info("Loaded modifiers.json with {} entries", modifiersFileConfig.modifiers.size());
        } catch (Exception ex) {
            TinkersMaster.LOGGER.error("Failed to read modifiers.json. Falling back to defaults.", ex);
            modifiersFileConfig = defaults;
        }
    }

    /**
     * Re-reads modifiers.json from configDir and returns true when new values went live. Unlike
     * load, an empty, invalid or unparsable file leaves the current live values in place and
     * returns false instead of reverting to defaults.
     */
    public static boolean reload(File configDir) {
        if (!configDir.exists() && !configDir.mkdirs()) {
            TinkersMaster.LOGGER.warn("Failed to create Tinkers Master config directory: {}", configDir.getAbsolutePath());
        }
        File configFile = new File(configDir, "modifiers.json");
        ModifiersFileConfig defaults = createDefaults();
        if (!configFile.exists()) {
            applyLiveConfig(defaults);
            write(configFile, defaults);
            TinkersMaster.LOGGER.info("Created and loaded default modifiers.json");
            return true;
        }
        try (FileReader reader = new FileReader(configFile)) {
            ModifiersFileConfig loaded = GSON.fromJson(reader, ModifiersFileConfig.class);
            if (loaded == null || loaded.modifiers == null) {
                TinkersMaster.LOGGER.error("modifiers.json is empty or invalid. Keeping current live values.");
                return false;
            }
            mergeMissingDefaults(loaded, defaults);
            // Values go live before the write, so a failed write, which only logs, still leaves
            // the new values in effect.
            applyLiveConfig(loaded);
            write(configFile, loaded);
            TinkersMaster.LOGGER.info("Reloaded modifiers.json with {} entries", loaded.modifiers.size());
            return true;
        } catch (Exception ex) {
            TinkersMaster.LOGGER.error("Failed to reload modifiers.json. Keeping current live values.", ex);
            return false;
        }
    }

    /**
     * Copies loaded values into the existing ModifierConfig objects instead of replacing them, so
     * any object a caller already got from get sees the new values. Ids present only in the live
     * map are kept; ids new to the loaded map, or where either side is null, have the loaded value
     * put in as-is.
     */
    private static void applyLiveConfig(ModifiersFileConfig loaded) {
        // With nothing live yet, the loaded object simply becomes the live one.
        if (modifiersFileConfig == null || modifiersFileConfig.modifiers == null) {
            modifiersFileConfig = loaded;
            return;
        }
        for (Map.Entry<String, ModifierConfig> entry : loaded.modifiers.entrySet()) {
            ModifierConfig current = modifiersFileConfig.modifiers.get(entry.getKey());
            ModifierConfig incoming = entry.getValue();
            if (current == null || incoming == null) {
                modifiersFileConfig.modifiers.put(entry.getKey(), incoming);
                continue;
            }
            current.enabled = incoming.enabled;
            current.color = incoming.color;
            current.maxLevel = incoming.maxLevel;
            current.itemsPerLevel = incoming.itemsPerLevel;
            current.levelMultiplier = incoming.levelMultiplier;
            // Only recipeMode is normalized on the way in; maxLevel and itemsPerLevel are clamped
            // later, when get reads them.
            current.recipeMode = normalizeRecipeMode(entry.getKey(), incoming.recipeMode);
            current.ingredients = incoming.ingredients;
            current.repairFromZeroOnly = incoming.repairFromZeroOnly;
            current.temperingMaxRepairs = incoming.temperingMaxRepairs;
            current.durabilityBonusPerRepair = incoming.durabilityBonusPerRepair;
            current.miningSpeedBonusPerRepair = incoming.miningSpeedBonusPerRepair;
            current.attackDamageBonusPerRepair = incoming.attackDamageBonusPerRepair;
        }
        // Because loaded already went through mergeMissingDefaults, these are the defaults'
        // version and note.
        modifiersFileConfig.configVersion = loaded.configVersion;
        modifiersFileConfig.note = loaded.note;
    }

    /**
     * Before any load, each call builds a fresh default set and returns its entry, or null for an
     * unknown id. Once a live config exists, an unknown id yields a new disabled ModifierConfig
     * that is not stored, so the warning repeats on every call.
     */
    public static ModifierConfig get(String modifierId) {
        if (modifiersFileConfig == null || modifiersFileConfig.modifiers == null) {
            return createDefaults().modifiers.get(modifierId);
        }
        ModifierConfig config = modifiersFileConfig.modifiers.get(modifierId);
        if (config == null) {
            TinkersMaster.LOGGER.warn("Missing config for modifier {}. Using minimal disabled fallback.", modifierId);
            config = new ModifierConfig();
            config.enabled = false;
        }
        // Clamping writes into the stored entry, so a maxLevel of 0 or -3 becomes 1 for every
        // later reader of that object.
        if (config.maxLevel < 1) {
            config.maxLevel = 1;
        }
        if (config.itemsPerLevel < 1) {
            config.itemsPerLevel = 1;
        }
        config.recipeMode = normalizeRecipeMode(modifierId, config.recipeMode);
        return config;
    }

    /**
     * Null, empty or whitespace-only input gives all; after trimming and lower-casing, all or any
     * are accepted (" ANY " gives any), and anything else becomes all with a warning.
     */
    private static String normalizeRecipeMode(String modifierId, String recipeMode) {
        String normalized = recipeMode == null ? "all" : recipeMode.trim().toLowerCase(Locale.ROOT);
        if (normalized.isEmpty()) {
            return "all";
        }
        if ("all".equals(normalized) || "any".equals(normalized)) {
            return normalized;
        }
        TinkersMaster.LOGGER.warn("Unknown recipeMode '{}' for modifier {}. Falling back to all.", recipeMode, modifierId);
        return "all";
    }

    /**
     * Adds each default id missing from current, sharing the default ModifierConfig objects rather
     * than copying them. Ids already present are left as they are, and configVersion and note are
     * always overwritten with the defaults' values.
     */
    private static void mergeMissingDefaults(ModifiersFileConfig current, ModifiersFileConfig defaults) {
        current.configVersion = defaults.configVersion;
        current.note = defaults.note;
        for (Map.Entry<String, ModifierConfig> entry : defaults.modifiers.entrySet()) {
            if (!current.modifiers.containsKey(entry.getKey())) {
                current.modifiers.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Replaces the whole file; an IOException is logged and not rethrown, so callers cannot tell
     * whether saving worked.
     */
    private static void write(File file, ModifiersFileConfig data) {
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (IOException ex) {
            TinkersMaster.LOGGER.error("Failed to write modifiers.json", ex);
        }
    }

    /**
     * Each entry is ModifierConfig(color, maxLevel, itemsPerLevel) followed by ingredients as item
     * id, optional meta and count; a few entries then adjust recipeMode, levelMultiplier or
     * tempering fields after insertion.
     */
    private static ModifiersFileConfig createDefaults() {
        ModifiersFileConfig file = new ModifiersFileConfig();
        file.configVersion = 2;
        file.note = "recipeMode defaults to all; ingredient.count is now enforced exactly.";

        add(file, "tm_light_lover", new ModifierConfig(0xFFD76A, 5, 64)
                .add("minecraft:torch", 64));

        // Each leaf variant is a separate ingredient told apart by meta; the grass meta comes from
        // the GRASS variant of BlockTallGrass rather than a literal.
        add(file, "tm_lucky_favorite", new ModifierConfig(0x7CFF6B, 1, 64)
                .add("minecraft:leaves", 0, 64)
                .add("minecraft:leaves", 1, 64)
                .add("minecraft:leaves", 2, 64)
                .add("minecraft:leaves", 3, 64)
                .add("minecraft:leaves2", 0, 64)
                .add("minecraft:leaves2", 1, 64)
                .add("minecraft:tallgrass", BlockTallGrass.EnumType.GRASS.func_177044_a(), 64));
        // add returns nothing, so later tweaks reach the entry through a map lookup by the same
        // id.
        file.modifiers.get("tm_lucky_favorite").recipeMode = "any";

        add(file, "tm_magma_drill", new ModifierConfig(0xFF5A1F, 1, 1)
                .add("minecraft:lava_bucket", 1)
                .add("minecraft:magma", 1)
                .add("minecraft:netherrack", 1));

        add(file, "tm_experienced_miner", new ModifierConfig(0xB8B8B8, 5, 1)
                .add("minecraft:iron_pickaxe", 1)
                .add("minecraft:redstone_block", 1)
                .add("minecraft:iron_block", 1));

        add(file, "tm_stone_eye", new ModifierConfig(0x9E9E9E, 4, 256)
                .add("minecraft:stonebrick", 256));
        file.modifiers.get("tm_stone_eye").levelMultiplier = 1.5D;

        add(file, "tm_ore_seeker", new ModifierConfig(0x6DDCFF, 1, 1)
                .add("minecraft:diamond_block", 1)
                .add("minecraft:lapis_block", 1)
                .add("minecraft:gold_block", 1));

        add(file, "tm_sixth_sense", new ModifierConfig(0x8B5CFF, 4, 8)
                .add("minecraft:compass", 8)
                .add("minecraft:mossy_cobblestone", 8)
                .add("minecraft:shulker_shell", 8));
        file.modifiers.get("tm_sixth_sense").levelMultiplier = 2.0D;

        add(file, "tm_strong_hand", new ModifierConfig(0xD8D8D8, 1, 64)
                .add("minecraft:string", 64));

        add(file, "tm_jeweler", new ModifierConfig(0x54E0FF, 1, 4)
                .add("minecraft:flint_and_steel", 4));

        add(file, "tm_blood_drinker", new ModifierConfig(0xB00020, 6, 1)
                .add("minecraft:diamond_sword", 2)
                .add("minecraft:diamond_axe", 2)
                .add("minecraft:ghast_tear", 1));

        // Kept in a variable so its single ingredient can get damageCost and progress of 50 before
        // insertion.
        ModifierConfig executioner = new ModifierConfig(0x5E5E5E, 19, 1000)
                .add("minecraft:iron_axe", 1000);
        executioner.ingredients.get(0).damageCost = 50;
        executioner.ingredients.get(0).progress = 50;
        add(file, "tm_executioner", executioner);
        file.modifiers.get("tm_executioner").levelMultiplier = 1.3D;

        add(file, "tm_backstabber", new ModifierConfig(0xFFD700, 1, 5)
                .add("minecraft:golden_sword", 5));

        add(file, "tm_combo", new ModifierConfig(0x3DE36B, 2, 1)
                .add("minecraft:emerald_block", 1)
                .add("minecraft:bone", 32));

        add(file, "tm_piercing", new ModifierConfig(0xC8F7FF, 5, 4)
                .add("minecraft:diamond_helmet", 1)
                .add("minecraft:diamond_chestplate", 1)
                .add("minecraft:diamond_leggings", 1)
                .add("minecraft:diamond_boots", 1));
        file.modifiers.get("tm_piercing").levelMultiplier = 2.0D;

        add(file, "tm_psychic", new ModifierConfig(0x6E3DFF, 1, 1000)
                .add("minecraft:rotten_flesh", 1000));

        add(file, "tm_master_fighter", new ModifierConfig(0xFFB000, 7, 16)
                .add("minecraft:golden_axe", 16));
        file.modifiers.get("tm_master_fighter").levelMultiplier = 1.2D;

        add(file, "tm_last_chance", new ModifierConfig(0x00FFB7, 1, 1)
                .add("minecraft:totem_of_undying", 1)
                .add("minecraft:golden_apple", 1, 1));

        add(file, "tm_expert_archer", new ModifierConfig(0xA6FF7A, 3, 250)
                .add("minecraft:arrow", 250));

        add(file, "tm_ninja", new ModifierConfig(0x202020, 1, 1254)
                .add("minecraft:wool", 1254));

        add(file, "tm_dad_archer", new ModifierConfig(0xB56A2A, 5, 64)
                .add("minecraft:leather", 64));
        file.modifiers.get("tm_dad_archer").levelMultiplier = 2.0D;

        add(file, "tm_light_shaft", new ModifierConfig(0xF0F0D0, 1, 128)
                .add("minecraft:feather", 128));

        add(file, "tm_harpoon", new ModifierConfig(0x3D9CFF, 1, 10)
                .add("minecraft:fishing_rod", 10));

        add(file, "tm_eagle_eye", new ModifierConfig(0x7EC8FF, 1, 4)
                .add("minecraft:bow", 4));

        // Only this entry sets the repair fields here; every other entry keeps the same values
        // from the ModifierConfig field initializers.
        ModifierConfig tempering = new ModifierConfig(0xFF7A00, 20, 1)
                .add("minecraft:anvil", 1);
        tempering.repairFromZeroOnly = true;
        tempering.temperingMaxRepairs = 20;
        tempering.durabilityBonusPerRepair = 0.02D;
        tempering.miningSpeedBonusPerRepair = 0.02D;
        tempering.attackDamageBonusPerRepair = 0.02D;
        add(file, "tm_tempering", tempering);

        return file;
    }

    /**
     * Puts by id, so a repeated id would replace the earlier entry while keeping its original
     * position in the map.
     */
    private static void add(ModifiersFileConfig file, String id, ModifierConfig config) {
        file.modifiers.put(id, config);
    }
}
