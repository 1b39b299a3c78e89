/*
 * Holds the live XP values for block breaking, dealt damage and kills in one static config, filled
 * from xp_values.json inside a tinkersmaster folder under the mod config directory. load runs at
 * pre-init. It makes the folder, reads or creates the XP file, then hands the same folder to the
 * title and message managers. reloadXp re-reads only the XP file and puts the previous values back
 * if the file cannot be used. The three getters read whichever config is live when they are
 * called.
 */
package ru.belmedex.tinkersmaster.leveling;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;

public final class XpConfigLoader {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as the built-in defaults, so the getters give usable values even before load has run.
     */
    private static XpFileConfig config = defaults();

    private XpConfigLoader() {
    }

    public static void load(FMLPreInitializationEvent event) {
        File configDir = new File(event.getModConfigurationDirectory(), "tinkersmaster");
        // A failed mkdirs is only logged. The later write of the XP file then fails and is logged
        // by write, while the defaults stay live.
        if (!configDir.exists() && !configDir.mkdirs()) {
            TinkersMaster.LOGGER.warn("Failed to create Tinkers Master config directory: {}", configDir.getAbsolutePath());
        }
        loadXpFile(new File(configDir, "xp_values.json"));
        LevelTitleManager.load(configDir);
        LevelMessageManager.load(configDir);
    }

    /**
     * Returns false when loadXpFile cannot use the file (malformed, or lacking a map) or an
     * exception escapes it; in either case the config seen before the call is put back.
     */
    public static boolean reloadXp(File configDir) {
        if (!configDir.exists() && !configDir.mkdirs()) {
            TinkersMaster.LOGGER.warn("Failed to create Tinkers Master config directory: {}", configDir.getAbsolutePath());
        }

        File xpFile = new File(configDir, "xp_values.json");
        // Keeps the reference from before the load, because loadXpFile replaces config with
        // defaults whenever it returns false or fails.
        XpFileConfig previous = config;
        try {
            // A missing file is not a failure: loadXpFile writes and installs the defaults and
            // returns true. A reload after the file was deleted therefore resets the live values
            // to the defaults.
            if (!loadXpFile(xpFile)) {
                throw new IllegalStateException("xp_values.json is malformed or lacks a map section");
            }
            TinkersMaster.LOGGER.info("Reloaded xp_values.json");
            return true;
        } catch (Exception e) {
            config = previous;
            TinkersMaster.LOGGER.error("Failed to reload xp_values.json. Restored previous live values.", e);
            return false;
        }
    }

    public static double getBlockXp(Block block) {
        ResourceLocation registryName = Block.field_149771_c.func_177774_c(block);
        if (registryName == null) {
            return config.defaultBlockXp;
        }
        // Keys are the registry name in string form. With defaults, minecraft:stone gives 3, a
        // block absent from the map gives defaultBlockXp 1, and a negative map value counts as 0.
        Double value = config.blocks.get(registryName.toString());
        return value == null ? config.defaultBlockXp : Math.max(0D, value);
    }

    public static double getDamageXp(float damage, boolean ranged) {
        // Example: damage 5 with defaultDamageXp 2 gives 10, and a ranged hit with multiplier 1.1
        // gives 11. Negative damage or negative factors count as 0.
        double baseXp = Math.max(0D, damage) * Math.max(0D, config.defaultDamageXp);
        return ranged ? baseXp * Math.max(0D, config.rangedDamageMultiplier) : baseXp;
    }

    public static double getKillXp(EntityLivingBase target) {
        ResourceLocation registryName = EntityList.func_191301_a(target);
        if (registryName == null) {
            return config.defaultKillXp;
        }
        // Same rule as for blocks: with defaults, a minecraft:zombie kill gives 10 and an unlisted
        // entity gives 5.
        Double value = config.killBonus.get(registryName.toString());
        return value == null ? config.defaultKillXp : Math.max(0D, value);
    }

    /**
     * Returns false when the file exists but is not used, so the built-in defaults went live.
     */
    private static boolean loadXpFile(File xpFile) {
        XpFileConfig defaults = defaults();
        if (!xpFile.exists()) {
            config = defaults;
            write(xpFile, config);
            TinkersMaster.LOGGER.info("Created default xp_values.json");
            return true;
        }

        try (FileReader reader = new FileReader(xpFile)) {
            // Gson builds the object through XpFileConfig's no-arg constructor, so a field absent
            // from the JSON keeps that class's initializer rather than the value in defaults(). A
            // missing rangedDamageMultiplier, for example, reads as 1.0, not 1.1. An empty file
            // makes fromJson return null.
            XpFileConfig loaded = GSON.fromJson(reader, XpFileConfig.class);
            // A file lacking either map is left untouched on disk; the built-in defaults are used
            // until the next load, or reloadXp puts the previous values back.
            if (loaded == null || loaded.blocks == null || loaded.killBonus == null) {
                config = defaults;
                return false;
            }

            config = loaded;
            // mergeDefaults only adds absent map keys, so a default key the user deleted comes
            // back with its default value when the file is rewritten. To zero an entry, set it to
            // 0.
            mergeDefaults(config, defaults);
            write(xpFile, config);
            TinkersMaster.LOGGER.info("Loaded xp_values.json");
            return true;
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to read xp_values.json. Falling back to defaults.", e);
            config = defaults;
            return false;
        }
    }

    private static void mergeDefaults(XpFileConfig current, XpFileConfig defaults) {
        // The file's version and note are always replaced with the built-in ones. Existing map
        // entries keep the file's values.
        current.configVersion = defaults.configVersion;
        current.note = defaults.note;
        for (String key : defaults.blocks.keySet()) {
            if (!current.blocks.containsKey(key)) {
                current.blocks.put(key, defaults.blocks.get(key));
            }
        }
        for (String key : defaults.killBonus.keySet()) {
            if (!current.killBonus.containsKey(key)) {
                current.killBonus.put(key, defaults.killBonus.get(key));
            }
        }
    }

    private static void write(File file, XpFileConfig data) {
        // Write failures are logged and swallowed, so the config in memory stays live even when
        // the file on disk was not updated.
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to write xp_values.json", e);
        }
    }

    private static XpFileConfig defaults() {
        XpFileConfig cfg = new XpFileConfig();
        cfg.defaultBlockXp = 1D;
        cfg.defaultDamageXp = 2D;
        cfg.defaultKillXp = 5D;
        cfg.rangedDamageMultiplier = 1.1D;

        cfg.blocks.put("minecraft:stone", 3D);
        cfg.blocks.put("minecraft:cobblestone", 2D);
        cfg.blocks.put("minecraft:coal_ore", 8D);
        cfg.blocks.put("minecraft:iron_ore", 12D);
        cfg.blocks.put("minecraft:gold_ore", 18D);
        cfg.blocks.put("minecraft:redstone_ore", 20D);
        cfg.blocks.put("minecraft:lit_redstone_ore", 20D);
        cfg.blocks.put("minecraft:lapis_ore", 22D);
        cfg.blocks.put("minecraft:diamond_ore", 30D);
        cfg.blocks.put("minecraft:emerald_ore", 40D);

        cfg.killBonus.put("minecraft:zombie", 10D);
        cfg.killBonus.put("minecraft:skeleton", 12D);
        cfg.killBonus.put("minecraft:creeper", 16D);
        cfg.killBonus.put("minecraft:enderman", 35D);
        cfg.killBonus.put("minecraft:blaze", 35D);
        cfg.killBonus.put("minecraft:wither_skeleton", 60D);
        cfg.killBonus.put("minecraft:wither", 3000D);
        cfg.killBonus.put("minecraft:ender_dragon", 5000D);
        return cfg;
    }
}
