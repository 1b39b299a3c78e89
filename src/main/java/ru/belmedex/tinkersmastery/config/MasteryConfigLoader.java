/*
 * Keeps per-modifier settings in modifiers.json under the tinkersmastery config folder and serves
 * them by modifier id. load runs at preInit and writes the built-in defaults when the file is
 * absent. Otherwise it parses the file with Gson, adds any default entries the file lacks and
 * writes the result back. The data lives in one static field that get reads, so get returns file
 * values only after load has run; before that, get builds the defaults afresh on each call.
 */
package ru.belmedex.tinkersmastery.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import net.minecraft.block.BlockTallGrass;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import ru.belmedex.tinkersmastery.TinkersMastery;

public final class MasteryConfigLoader
{
    /**
     * Pretty printing keeps the rewritten file readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until load runs; once load returns normally it is non-null, since each path ends with a
     * parsed or a default value.
     */
    private static ModifiersFileConfig modifiersFileConfig;

    private MasteryConfigLoader() {}

    public static void load(FMLPreInitializationEvent event)
    {
        File dir = new File(event.getModConfigurationDirectory(), "tinkersmastery");
        // A failed mkdirs is only logged; the later write then fails and logs its own error, while
        // the defaults stay in memory.
        if (!dir.exists() && !dir.mkdirs())
        {
            TinkersMastery.LOGGER.warn("Failed to create Tinkers Mastery config directory: {}", dir.getAbsolutePath());
        }

        File modifiersFile = new File(dir, "modifiers.json");
        // Built on every load, both as the fallback for each failure path and as the source for
        // merging.
        ModifiersFileConfig defaults = createDefaults();

        // A first run takes the defaults and writes them out without parsing anything.
        if (!modifiersFile.exists())
        {
            modifiersFileConfig = defaults;
            write(modifiersFile, modifiersFileConfig);
            TinkersMastery.LOGGER.info("Created default modifiers.json");
            return;
        }

        try (FileReader reader = new FileReader(modifiersFile))
        {
            modifiersFileConfig = GSON.fromJson(reader, ModifiersFileConfig.class);
            // Gson returns null for an empty file; in that case, or when the parsed object has no
            // modifiers map, the defaults are used and the file is left untouched.
            if (modifiersFileConfig == null || modifiersFileConfig.modifiers == null)
            {
                TinkersMastery.LOGGER.warn("modifiers.json is empty or invalid. Falling back to defaults.");
                modifiersFileConfig = defaults;
                return;
            }

            // Entries already in the file are kept exactly as parsed; only ids the file lacks are
            // added, along with the current version and note.
            mergeMissingDefaults(modifiersFileConfig, defaults);
            // Rewriting after each successful load puts newly added built-in modifiers into the
            // file so they can be edited there.
            write(modifiersFile, modifiersFileConfig);
            TinkersMastery.LOGGER.info("Loaded modifiers.json with {} entries", modifiersFileConfig.modifiers.size());
        }
        catch (Exception e)
        {
            // A malformed file lands here and is not overwritten, so its text stays available to
            // correct.
            TinkersMastery.LOGGER.error("Failed to read modifiers.json. Falling back to defaults.", e);
            modifiersFileConfig = defaults;
        }
    }

    /**
     * Returns the stored object itself, so the clamps below change the loaded entry in memory
     * without rewriting the file.
     */
    public static ModifierConfig get(String modifierId)
    {
        // Before load, this branch skips the clamps and returns null for an id the defaults do not
        // contain.
        if (modifiersFileConfig == null || modifiersFileConfig.modifiers == null)
        {
            return createDefaults().modifiers.get(modifierId);
        }

        ModifierConfig config = modifiersFileConfig.modifiers.get(modifierId);
        if (config == null)
        {
            // The disabled fallback is built anew each time and never stored, so every call for
            // the same missing id logs this warning again.
            TinkersMastery.LOGGER.warn("Missing config for modifier {}. Using minimal disabled fallback.", modifierId);
            config = new ModifierConfig();
            config.enabled = false;
        }

        // Both values are clamped to at least 1; for example, an entry with maxLevel 0 and
        // itemsPerLevel -5 comes back as 1 and 1.
        if (config.maxLevel < 1)
        {
            config.maxLevel = 1;
        }
        if (config.itemsPerLevel < 1)
        {
            config.itemsPerLevel = 1;
        }
        return config;
    }

    /**
     * Mutates current in place; the defaults' ModifierConfig objects are put into it by reference,
     * not copied.
     */
    private static void mergeMissingDefaults(ModifiersFileConfig current, ModifiersFileConfig defaults)
    {
        // Version and note always take the built-in values, replacing whatever the file held.
        current.configVersion = defaults.configVersion;
        current.note = defaults.note;

        for (Map.Entry<String, ModifierConfig> entry : defaults.modifiers.entrySet())
        {
            if (!current.modifiers.containsKey(entry.getKey()))
            {
                current.modifiers.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * FileWriter truncates and rewrites the whole file; an IO error is logged and leaves the
     * in-memory data unchanged.
     */
    private static void write(File file, ModifiersFileConfig data)
    {
        try (FileWriter writer = new FileWriter(file))
        {
            GSON.toJson(data, writer);
        }
        catch (IOException e)
        {
            TinkersMastery.LOGGER.error("Failed to write modifiers.json", e);
        }
    }

    /**
     * Built-in table of modifiers. The constructor takes color, maxLevel and itemsPerLevel, and
     * each add lists one ingredient with its count and, optionally, its meta.
     */
    private static ModifiersFileConfig createDefaults()
    {
        ModifiersFileConfig file = new ModifiersFileConfig();

        add(file, "tm_light_lover", new ModifierConfig(0xFFD76A, 5, 64)
                .add("minecraft:torch", 64));

        // Leaf variants are listed one by one by meta, since an ingredient holds a single meta;
        // the tall grass entry takes its meta from the GRASS type rather than a literal.
        add(file, "tm_lucky_favorite", new ModifierConfig(0x7CFF6B, 1, 64)
                .add("minecraft:leaves", 0, 64)
                .add("minecraft:leaves", 1, 64)
                .add("minecraft:leaves", 2, 64)
                .add("minecraft:leaves", 3, 64)
                .add("minecraft:leaves2", 0, 64)
                .add("minecraft:leaves2", 1, 64)
                .add("minecraft:tallgrass", BlockTallGrass.EnumType.GRASS.func_177044_a(), 64));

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
        // levelMultiplier is set after add because the constructor has no parameter for it; the
        // lookup finds the entry that was just put.
        file.modifiers.get("tm_stone_eye").levelMultiplier = 1.5D;

        add(file, "tm_ore_seeker", new ModifierConfig(0x6DDCFF, 1, 1)
                .add("minecraft:diamond_block", 1)
                .add("minecraft:iron_block", 1)
                .add("minecraft:gold_block", 1));

        add(file, "tm_sixth_sense", new ModifierConfig(0x8B5CFF, 4, 8)
                .add("minecraft:compass", 8)
                .add("minecraft:mossy_cobblestone", 8)
                .add("minecraft:diamond_block", 8));
        file.modifiers.get("tm_sixth_sense").levelMultiplier = 2.0D;

        add(file, "tm_strong_hand", new ModifierConfig(0xD8D8D8, 1, 64)
                .add("minecraft:string", 64));

        add(file, "tm_jeweler", new ModifierConfig(0x54E0FF, 1, 4)
                .add("minecraft:flint_and_steel", 4));

        add(file, "tm_blood_drinker", new ModifierConfig(0xB00020, 6, 1)
                .add("minecraft:diamond_sword", 2)
                .add("minecraft:diamond_axe", 2)
                .add("minecraft:diamond_block", 1));

        add(file, "tm_executioner", new ModifierConfig(0x5E5E5E, 19, 20)
                .add("minecraft:iron_axe", 20));
        file.modifiers.get("tm_executioner").levelMultiplier = 1.3D;

        add(file, "tm_backstabber", new ModifierConfig(0xFFD700, 1, 5)
                .add("minecraft:golden_sword", 5));

        // Ingredient counts are separate from itemsPerLevel: here itemsPerLevel is 1 while bone
        // lists 32.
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

        // Built separately so the tempering fields can be set before adding; the values match
        // ModifierConfig's own initializers.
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
     * put replaces any earlier entry with the same id.
     */
    private static void add(ModifiersFileConfig file, String modifierId, ModifierConfig config)
    {
        file.modifiers.put(modifierId, config);
    }
}
