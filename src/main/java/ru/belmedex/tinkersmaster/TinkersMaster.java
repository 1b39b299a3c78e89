/*
 * Forge entry point that reads the mod's settings and then starts the mod's subsystems across the
 * loading phases. preInit first detects installed mods, then reads tinkersmaster/main.cfg into the
 * public static fields, then loads the mastery and modifier-rule configs and pre-initializes the
 * level engine and compatibility layer. init reads the parsed mode and registers modifiers only
 * for "classic", then registers the shared listeners and, on the client, the client-only
 * integrations. reloadMainConfig rereads the same keys into the same fields from the Configuration
 * object stored by preInit, so it only works after preInit has run.
 */
package ru.belmedex.tinkersmaster;

import java.io.File;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.belmedex.tinkersmaster.book.ClientBookIntegration;
import ru.belmedex.tinkersmaster.client.TooltipPaginationClient;
import ru.belmedex.tinkersmaster.command.CommandTM;
import ru.belmedex.tinkersmaster.compat.CompatDetection;
import ru.belmedex.tinkersmaster.compat.CompatLoader;
import ru.belmedex.tinkersmaster.config.MasteryConfigLoader;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;
import ru.belmedex.tinkersmaster.leveling.armor.listener.ArmorProgressListener;
import ru.belmedex.tinkersmaster.leveling.armor.reward.ArmorRewardRegistry;
import ru.belmedex.tinkersmaster.recipe.ContainerReturnHandler;
import ru.belmedex.tinkersmaster.registry.MasteryModifiers;
import ru.belmedex.tinkersmaster.rules.ModifierRulesLoader;
import ru.belmedex.tinkersmaster.sound.ModifierMaxSoundHandler;

/**
 * TinkersMaster — entrypoint мода.
 * <p>
 * Режим работы определяется настройкой {@code mode} в конфиге.
 * Реализован только {@code classic}: уровни, XP и
 * слоты модификаторов за level-up. Для остальных режимов модификаторы
 * не регистрируются.
 */
@Mod(
        modid = TinkersMaster.MODID,
        name = TinkersMaster.NAME,
        version = TinkersMaster.VERSION,
        dependencies = "required-after:mantle;required-after:tconstruct"
)
public class TinkersMaster {

    public static final String MODID = "tinkersmaster";
    public static final String NAME = "Tinkers Master";
    public static final String VERSION = "1.2";

    /**
     * Forge assigns the loaded mod object here; the field stays null until then.
     */
    @Mod.Instance(MODID)
    public static TinkersMaster instance;

    /**
     * Logger named by the display NAME, so log lines show "Tinkers Master" rather than the mod id.
     */
    public static final Logger LOGGER = LogManager.getLogger(NAME);

    /** Файл конфига: {@code tinkersmaster/main.cfg}. */
    public static Configuration config;

    /** Текущий режим — читается из конфига. Дефолт: классические уровни. */
    public static String mode = "classic";

    /** Store XP and levels on TConstruct tools. */
    public static boolean enableXpSystem = true;
    /** XP needed for level 0 -> 1 in classic mode. */
    public static int classicBaseXp = 500;
    /** Exponential classic progression multiplier. Kept equal to the old Tool Leveling default. */
    public static double classicXpMultiplier = 2.0;
    /** Additional XP gain per current level. 0.01 means +1% per level. */
    public static double xpBonusPerLevel = 0.01;
    /** Send chat messages for level-ups. */
    public static boolean showLevelChatMessages = true;
    /** Give one free modifier slot on every level-up. */
    public static boolean giveModifierSlotOnLevelUp = true;

    /** Number of modifiers per page in the compact Shift tooltip. */
    public static int tooltipModifiersPerPage = 12;

    /** Master switch for TinkersMaster sounds. */
    public static boolean enableSounds = true;
    /**
     * Both volumes are clamped by the loader to the range 0.0 to 1.0, so 0.0 mutes a category
     * without turning the sound system off.
     */
    public static float soundVolume = 1.0F;
    public static float celebrationMusicVolume = 1.0F;
    /**
     * Duration fields are in seconds and clamped to 0 to 3600 when read from the config.
     */
    public static float level10MusicDurationSeconds = 10.5F;
    public static float level15MusicDurationSeconds = 8.6F;
    public static float level30MusicDurationSeconds = 60.2F;
    /**
     * Loaded with a minimum of 1 and no practical maximum; per its config comment, reaching it
     * only selects the maximum-rank celebration and does not stop further levelling.
     */
    public static int toolMaxCelebrationLevel = 63;
    public static float toolMaxMusicDurationSeconds = 8.7F;
    public static float modifierMaxSoundDurationSeconds = 8.7F;
    /**
     * Clamped to 0 to 60 seconds; 0 allows an error sound on every attempt.
     */
    public static float modifierErrorCooldownSeconds = 1.5F;

    /** Debug-only logging for Construct's Armory progression diagnostics. */
    public static boolean armorProgressDebugLogging = false;

    /**
     * Runs before init, and the order inside matters: mod detection first, then main.cfg, then the
     * other loaders, then engine and compat pre-initialization.
     */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Detection must run before CompatLoader.preInit and before the summary log, which both
        // ask whether Construct's Armory is present.
        CompatDetection.detectInstalledMods();

        // Читаем основные настройки режима отдельно от конфигов зависимостей.
        File configFile = new File(event.getModConfigurationDirectory(),
                "tinkersmaster/main.cfg");
        // Stored in a static field so reloadMainConfig can reuse the same object later; if preInit
        // never reaches this line, reload reports failure.
        config = new Configuration(configFile);
        try {
            config.load();
            // Trimmed and lower-cased so a value such as " Classic " becomes "classic" and matches
            // the exact string test in init.
            mode = config.getString("mode", "general", "classic",
                    "Tinkers Master progression mode. Classic provides XP, ranks, " +
                            "level messages and persistent modifier-slot rewards.")
                    .trim().toLowerCase();

            enableXpSystem = config.getBoolean("enableXpSystem", "leveling",
                    true,
                    "If true, Tinkers Master stores XP and levels on TConstruct tools.");
            // Forge clamps the stored value into [1, Integer.MAX_VALUE]; with defaults 500 and
            // multiplier 2.0, the formula in the comment gives 500 XP for level 0 to 1 and 500 *
            // 2^3 = 4000 for level 3 to 4.
            classicBaseXp = config.getInt("classicBaseXp", "leveling",
                    500, 1, Integer.MAX_VALUE,
                    "Classic mode formula: xpToNext = classicBaseXp * " +
                            "classicXpMultiplier^level.");
            // getFloat returns a float that widens into the double field; the lower bound 1.0
            // keeps the per-level requirement from shrinking.
            classicXpMultiplier = config.getFloat("classicXpMultiplier", "leveling",
                    2.0f, 1.0f, 100.0f,
                    "Classic mode XP multiplier. Default 2.0 keeps the old Tool Leveling vibe.");
            // With the default 0.01, a level-5 tool gets 5 * 0.01 = +5% XP, as the config comment
            // describes.
            xpBonusPerLevel = config.getFloat("xpBonusPerLevel", "leveling",
                    0.01f, 0.0f, 100.0f,
                    "Extra XP gain per current tool level. 0.01 = +1% XP per level.");
            showLevelChatMessages = config.getBoolean("showLevelChatMessages", "leveling",
                    true,
                    "If true, sends configurable chat messages when a tool levels up.");
            giveModifierSlotOnLevelUp = config.getBoolean("giveModifierSlotOnLevelUp", "leveling",
                    true,
                    "Classic mode: if true, every level up gives +1 free modifier slot.");

            // The key in the file is "modifiersPerPage" under "tooltip", not the field name;
            // renaming the key makes existing files fall back to the default 12.
            tooltipModifiersPerPage = config.getInt("modifiersPerPage", "tooltip",
                    12, 1, 50,
                    "Number of installed modifiers shown on one Shift-tooltip page.");

            // The key is simply "enabled" in the "sounds" category; it is the master switch field,
            // not a per-sound setting.
            enableSounds = config.getBoolean("enabled", "sounds", true,
                    "Master switch for Tinkers Master sounds and celebration music.");
            soundVolume = config.getFloat("soundVolume", "sounds", 1.0f, 0.0f, 1.0f,
                    "Volume of short level and modifier sound effects.");
            celebrationMusicVolume = config.getFloat("celebrationMusicVolume", "sounds", 1.0f,
                    0.0f, 1.0f, "Volume of milestone and maximum-level celebration music.");
            level10MusicDurationSeconds = config.getFloat("level10DurationSeconds", "sounds",
                    10.5f, 0.0f, 3600.0f,
                    "Playback lock duration for the level-10 celebration track.");
            level15MusicDurationSeconds = config.getFloat("level15DurationSeconds", "sounds",
                    8.6f, 0.0f, 3600.0f,
                    "Playback lock duration for the level-15 celebration track.");
            level30MusicDurationSeconds = config.getFloat("level30DurationSeconds", "sounds",
                    60.2f, 0.0f, 3600.0f,
                    "Playback lock duration for the level-30 celebration track.");
            toolMaxCelebrationLevel = config.getInt("toolMaxCelebrationLevel", "sounds",
                    63, 1, Integer.MAX_VALUE,
                    "Level that plays the maximum base-rank celebration. This does not cap progression.");
            toolMaxMusicDurationSeconds = config.getFloat("toolMaxDurationSeconds", "sounds",
                    8.7f, 0.0f, 3600.0f,
                    "Playback lock duration for the maximum-level celebration sound pool.");
            modifierMaxSoundDurationSeconds = config.getFloat("modifierMaxDurationSeconds", "sounds",
                    8.7f, 0.0f, 3600.0f,
                    "Playback lock duration for the modifier-maximum sound pool.");
            modifierErrorCooldownSeconds = config.getFloat("modifierErrorCooldownSeconds", "sounds",
                    1.5f, 0.0f, 60.0f,
                    "Minimum delay between modifier-error sounds for one player.");

            // The file key "armorProgressLogging" differs from the field name; it defaults to
            // false so diagnostics stay off unless enabled.
            armorProgressDebugLogging = config.getBoolean("armorProgressLogging", "debug",
                    false,
                    "If true, writes detailed Construct's Armory progression events and listener activity to the log.");
        } catch (Exception e) {
            // A failure leaves every field not yet reached at its earlier value, and the finally
            // block still runs.
            LOGGER.error("Failed to load Tinkers Master config", e);
        } finally {
            // Reading a missing key adds it with its default and comment and marks the config
            // changed, so a first run writes a complete main.cfg; an unchanged file is not
            // rewritten.
            if (config.hasChanged()) config.save();
        }

        // Загружаем конфиги мастерства и правил модификаторов.
        MasteryConfigLoader.load(event);
        // Both loaders run after main.cfg has been read and before the engine and compat preInit
        // calls below.
        ModifierRulesLoader.load(event);

        ToolLevelEngine.preInit(event);
        CompatLoader.preInit(event);

        // Reports one of three Construct's Armory states: integration active, mod present but
        // integration inactive, or mod absent.
        LOGGER.info("Tinkers Master preInit complete. Mode={}, Construct's Armory={}",
                mode, CompatLoader.isConstructsArmoryIntegrationActive()
                        ? "active"
                        : CompatDetection.isConstructsArmoryLoaded()
                                ? "detected but inactive"
                                : "not detected");
    }

    /**
     * Reloads values from {@code tinkersmaster/main.cfg}.
     *
     * <p>The {@link Configuration} object is reused.</p>
     *
     * @return {@code true} if the configuration was reloaded successfully
     */
    public static boolean reloadMainConfig() {
        // Guards against a call before preInit created the Configuration; the caller gets false
        // instead of an exception.
        if (config == null) {
            LOGGER.error("Cannot reload main.cfg because Configuration is not initialized.");
            return false;
        }
        try {
            // Re-reads the file from disk into the same object, so manual edits to main.cfg take
            // effect.
            config.load();

            // Keys, defaults, ranges and comments repeat those in preInit; a change to one setting
            // must be made in both places or a reload will read it differently.
            mode = config.getString("mode", "general", "classic",
                    "Tinkers Master progression mode. Classic provides XP, ranks, " +
                            "level messages and persistent modifier-slot rewards.")
                    .trim().toLowerCase();

            enableXpSystem = config.getBoolean("enableXpSystem", "leveling",
                    true,
                    "If true, Tinkers Master stores XP and levels on TConstruct tools.");
            classicBaseXp = config.getInt("classicBaseXp", "leveling",
                    500, 1, Integer.MAX_VALUE,
                    "Classic mode formula: xpToNext = classicBaseXp * " +
                            "classicXpMultiplier^level.");
            classicXpMultiplier = config.getFloat("classicXpMultiplier", "leveling",
                    2.0f, 1.0f, 100.0f,
                    "Classic mode XP multiplier. Default 2.0 keeps the old Tool Leveling vibe.");
            xpBonusPerLevel = config.getFloat("xpBonusPerLevel", "leveling",
                    0.01f, 0.0f, 100.0f,
                    "Extra XP gain per current tool level. 0.01 = +1% XP per level.");
            showLevelChatMessages = config.getBoolean("showLevelChatMessages", "leveling",
                    true,
                    "If true, sends configurable chat messages when a tool levels up.");
            giveModifierSlotOnLevelUp = config.getBoolean("giveModifierSlotOnLevelUp", "leveling",
                    true,
                    "Classic mode: if true, every level up gives +1 free modifier slot.");

            tooltipModifiersPerPage = config.getInt("modifiersPerPage", "tooltip",
                    12, 1, 50,
                    "Number of installed modifiers shown on one Shift-tooltip page.");

            enableSounds = config.getBoolean("enabled", "sounds", true,
                    "Master switch for Tinkers Master sounds and celebration music.");
            soundVolume = config.getFloat("soundVolume", "sounds", 1.0f, 0.0f, 1.0f,
                    "Volume of short level and modifier sound effects.");
            celebrationMusicVolume = config.getFloat("celebrationMusicVolume", "sounds", 1.0f,
                    0.0f, 1.0f, "Volume of milestone and maximum-level celebration music.");
            level10MusicDurationSeconds = config.getFloat("level10DurationSeconds", "sounds",
                    10.5f, 0.0f, 3600.0f,
                    "Playback lock duration for the level-10 celebration track.");
            level15MusicDurationSeconds = config.getFloat("level15DurationSeconds", "sounds",
                    8.6f, 0.0f, 3600.0f,
                    "Playback lock duration for the level-15 celebration track.");
            level30MusicDurationSeconds = config.getFloat("level30DurationSeconds", "sounds",
                    60.2f, 0.0f, 3600.0f,
                    "Playback lock duration for the level-30 celebration track.");
            toolMaxCelebrationLevel = config.getInt("toolMaxCelebrationLevel", "sounds",
                    63, 1, Integer.MAX_VALUE,
                    "Level that plays the maximum base-rank celebration. This does not cap progression.");
            toolMaxMusicDurationSeconds = config.getFloat("toolMaxDurationSeconds", "sounds",
                    8.7f, 0.0f, 3600.0f,
                    "Playback lock duration for the maximum-level celebration sound pool.");
            modifierMaxSoundDurationSeconds = config.getFloat("modifierMaxDurationSeconds", "sounds",
                    8.7f, 0.0f, 3600.0f,
                    "Playback lock duration for the modifier-maximum sound pool.");
            modifierErrorCooldownSeconds = config.getFloat("modifierErrorCooldownSeconds", "sounds",
                    1.5f, 0.0f, 60.0f,
                    "Minimum delay between modifier-error sounds for one player.");

            armorProgressDebugLogging = config.getBoolean("armorProgressLogging", "debug",
                    false,
                    "If true, writes detailed Construct's Armory progression events and listener activity to the log.");

            // Unlike preInit, saving happens inside the try, so a failed reload writes nothing
            // back.
            if (config.hasChanged()) config.save();
            LOGGER.info("Reloaded main.cfg successfully.");
            return true;
        } catch (Exception exception) {
            // Assignments are made one by one, so fields read before the failure already hold new
            // values while later fields keep their old ones.
            LOGGER.error("Failed to reload main.cfg. Existing in-memory values remain active where possible.",
                    exception);
            return false;
        }
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Only the exact string "classic" registers modifiers; for any other mode the remaining
        // subsystems below are still initialized.
        if ("classic".equals(mode)) {
            // The side flag tells the modifier setup whether it is running on a client.
            MasteryModifiers.init(event.getSide().isClient());
        } else {
            LOGGER.warn("Mode {} is not implemented yet. No modifiers registered.", mode);
        }
        ToolLevelEngine.init(event.getSide().isClient());
        // Default armor rewards are registered before the armor progress listener starts receiving
        // events.
        ArmorRewardRegistry.registerDefaults();
        ArmorProgressListener.register();
        ModifierMaxSoundHandler.register();
        ContainerReturnHandler.register();
        CompatLoader.init(event);
        // The book, tooltip and Tool Station hooks depend on client classes, so a dedicated server
        // skips this whole block.
        if (event.getSide().isClient()) {
            ClientBookIntegration.init();
            TooltipPaginationClient.init();
            registerClientToolStationListeners();
        }
        LOGGER.info("Tinkers Master initialized successfully.");
    }

    /**
     * Registers the client-only Tool Station listeners (error sound, recipe
     * progress display and modifiers-browser button) through a reflective
     * lookup, so these client classes are not linked on the server side.
     */
    private static void registerClientToolStationListeners() {
        // All three lookups share one try, so if the first class cannot be loaded or invoked, the
        // later two are not registered either.
        try {
            Class<?> handler = Class.forName(
                    "ru.belmedex.tinkersmaster.sound.client.ToolStationErrorSoundClient");
            // invoke(null) requires each target to have a public static no-argument register
            // method; otherwise a ReflectiveOperationException reaches the catch below.
            handler.getMethod("register").invoke(null);
            LOGGER.info("Registered client Tool Station error sound listener.");
            Class<?> recipeProgress = Class.forName(
                    "ru.belmedex.tinkersmaster.recipe.client.ToolStationRecipeProgressClient");
            recipeProgress.getMethod("register").invoke(null);
            LOGGER.info("Registered client Tool Station recipe progress display.");

            Class<?> browserButton = Class.forName(
                    "ru.belmedex.tinkersmaster.client.browser.ToolStationBrowserButtonClient");
            browserButton.getMethod("register").invoke(null);
            LOGGER.info("Registered Tool Station modifiers-browser button.");
        } catch (ReflectiveOperationException exception) {
            LOGGER.error("Failed to register client Tool Station error sound listener.",
                    exception);
        }
    }

    /**
     * Compatibility code gets a final pass once every mod has finished init.
     */
    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        CompatLoader.postInit(event);
    }

    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        // The command is registered on each server start, including integrated servers launched
        // from the client.
        event.registerServerCommand(new CommandTM());
    }
}
