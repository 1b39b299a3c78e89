/*
 * Keeps the active XP values in a static XpFileConfig and answers the block, damage and kill XP
 * lookups that the event handlers use. load takes the pre-initialization event. It makes sure a
 * tinkersmastery folder exists under the mod config directory and reads or creates xp_values.json
 * there. It then passes the same folder to LevelTitleManager and LevelMessageManager. Until load
 * runs, lookups use the built-in defaults.
 */
package ru.belmedex.tinkersmastery.leveling;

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

import ru.belmedex.tinkersmastery.TinkersMastery;

public final class XpConfigLoader {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static XpFileConfig config = defaults();

    private XpConfigLoader() {
    }

    public static void load(FMLPreInitializationEvent event) {
        File dir = new File(event.getModConfigurationDirectory(), "tinkersmastery");
        // A failed mkdirs is only logged; the file read or write that follows then fails inside
        // loadXpFile and is logged there.
        if (!dir.exists() && !dir.mkdirs()) {
            TinkersMastery.LOGGER.warn("Failed to create Tinkers Mastery config directory: {}", dir.getAbsolutePath());
        }
        loadXpFile(new File(dir, "xp_values.json"));
        LevelTitleManager.load(dir);
        LevelMessageManager.load(dir);
    }

    public static double getBlockXp(Block block) {
        ResourceLocation id = Block.field_149771_c.func_177774_c(block);
        if (id == null) {
            return config.defaultBlockXp;
        }
        Double value = config.blocks.get(id.toString());
        // Table values below zero count as zero, but defaultBlockXp is returned as stored; an
        // unlisted block, or one without a registry name, gets that default.
        return value == null ? config.defaultBlockXp : Math.max(0.0D, value.doubleValue());
    }

    public static double getDamageXp(float damage, boolean ranged) {
        // Negative damage or multipliers count as zero. With defaults, 3 damage gives 3 × 2.0 =
        // 6.0, or 6.6 when ranged.
        double xp = Math.max(0.0D, damage) * Math.max(0.0D, config.defaultDamageXp);
        return ranged ? xp * Math.max(0.0D, config.rangedDamageMultiplier) : xp;
    }

    public static double getKillXp(EntityLivingBase entity) {
        // Keys are entity registry names such as minecraft:zombie; unlisted entities, and those
        // without a name, get defaultKillXp.
        ResourceLocation id = EntityList.func_191301_a(entity);
        if (id == null) {
            return config.defaultKillXp;
        }
        Double value = config.killBonus.get(id.toString());
        return value == null ? config.defaultKillXp : Math.max(0.0D, value.doubleValue());
    }

    private static void loadXpFile(File file) {
        XpFileConfig defaults = defaults();
        if (!file.exists()) {
            config = defaults;
            write(file, config);
            TinkersMastery.LOGGER.info("Created default xp_values.json");
            return;
        }
        try (FileReader reader = new FileReader(file)) {
            XpFileConfig loaded = GSON.fromJson(reader, XpFileConfig.class);
            // An empty file makes Gson return null; in that case, or when either map is missing,
            // the defaults are used and the file is left as it is.
            if (loaded == null || loaded.blocks == null || loaded.killBonus == null) {
                config = defaults;
                return;
            }
            config = loaded;
            // Existing keys keep the file's values and only absent default keys are added. Scalar
            // fields absent from the JSON keep XpFileConfig's initializers, so a missing
            // rangedDamageMultiplier becomes 1.0, not 1.1.
            mergeDefaults(config, defaults);
            write(file, config);
            TinkersMastery.LOGGER.info("Loaded xp_values.json");
        } catch (Exception ex) {
            TinkersMastery.LOGGER.error("Failed to read xp_values.json. Falling back to defaults.", ex);
            config = defaults;
        }
    }

    private static void mergeDefaults(XpFileConfig current, XpFileConfig defaults) {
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
        // Write errors are logged, not thrown, so the in-memory config stays in use.
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(data, writer);
        } catch (Exception ex) {
            TinkersMastery.LOGGER.error("Failed to write xp_values.json", ex);
        }
    }

    /**
     * Builds a fresh object on each call; its rangedDamageMultiplier of 1.1 overrides the 1.0
     * field initializer.
     */
    private static XpFileConfig defaults() {
        XpFileConfig cfg = new XpFileConfig();
        cfg.defaultBlockXp = 1.0D;
        cfg.defaultDamageXp = 2.0D;
        cfg.defaultKillXp = 5.0D;
        cfg.rangedDamageMultiplier = 1.1D;
        cfg.blocks.put("minecraft:stone", 3.0D);
        cfg.blocks.put("minecraft:cobblestone", 2.0D);
        cfg.blocks.put("minecraft:coal_ore", 8.0D);
        cfg.blocks.put("minecraft:iron_ore", 12.0D);
        cfg.blocks.put("minecraft:gold_ore", 18.0D);
        cfg.blocks.put("minecraft:redstone_ore", 20.0D);
        cfg.blocks.put("minecraft:lit_redstone_ore", 20.0D);
        cfg.blocks.put("minecraft:lapis_ore", 22.0D);
        cfg.blocks.put("minecraft:diamond_ore", 30.0D);
        cfg.blocks.put("minecraft:emerald_ore", 40.0D);
        cfg.killBonus.put("minecraft:zombie", 10.0D);
        cfg.killBonus.put("minecraft:skeleton", 12.0D);
        cfg.killBonus.put("minecraft:creeper", 16.0D);
        cfg.killBonus.put("minecraft:enderman", 35.0D);
        cfg.killBonus.put("minecraft:blaze", 35.0D);
        cfg.killBonus.put("minecraft:wither_skeleton", 60.0D);
        cfg.killBonus.put("minecraft:wither", 3000.0D);
        cfg.killBonus.put("minecraft:ender_dragon", 5000.0D);
        return cfg;
    }
}
