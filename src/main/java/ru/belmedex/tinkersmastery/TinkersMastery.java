/*
 * Forge entry point that reads the main settings and then hands off to the JSON loaders and the
 * leveling engine. preInit loads main.cfg into public static fields. It then runs
 * MasteryConfigLoader, ModifierRulesLoader and ToolLevelEngine.preInit in that order. init later
 * reads the chosen mode: it registers modifiers only for classic, starts the leveling engine
 * whatever the mode, and adds the guide book chapter on the client side.
 */
package ru.belmedex.tinkersmastery;

import java.io.File;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.belmedex.tinkersmastery.book.ClientBookIntegration;
import ru.belmedex.tinkersmastery.config.MasteryConfigLoader;
import ru.belmedex.tinkersmastery.leveling.ToolLevelEngine;
import ru.belmedex.tinkersmastery.registry.MasteryModifiers;
import ru.belmedex.tinkersmastery.rules.ModifierRulesLoader;

@Mod(
        modid = TinkersMastery.MODID,
        name = TinkersMastery.NAME,
        version = TinkersMastery.VERSION,
        dependencies = "required-after:mantle;required-after:tconstruct"
)
public class TinkersMastery
{
    public static final String MODID = "tinkersmastery";
    public static final String NAME = "Tinkers Mastery";
    public static final String VERSION = "0.13.4-alpha-bookmodifiers";

    @Mod.Instance(TinkersMastery.MODID)
    public static TinkersMastery instance;

    public static final Logger LOGGER = LogManager.getLogger(TinkersMastery.NAME);
    public static Configuration config;

    /**
     * These static defaults stay in force if main.cfg fails to load, since preInit only overwrites
     * them inside the try.
     */
    public static String mode = "classic";
    public static boolean enableXpSystem = true;
    public static int classicBaseXp = 500;
    public static double classicXpMultiplier = 2.0D;
    public static double xpBonusPerLevel = 0.01D;
    public static boolean showLevelChatMessages = true;
    public static boolean giveModifierSlotOnLevelUp = true;

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event)
    {
        // The file sits in a tinkersmastery subfolder of the Forge config directory, the same
        // folder where MasteryConfigLoader keeps modifiers.json.
        File cfgFile = new File(event.getModConfigurationDirectory(),
                "tinkersmastery/main.cfg");
        config = new Configuration(cfgFile);

        try
        {
            config.load();

            // Trimmed and lowercased so that a value such as " Classic " still matches the exact
            // "classic" test in init.
            mode = config.getString("mode", Configuration.CATEGORY_GENERAL, "classic",
                    "Tinkers Mastery mode. Alpha 0.7 continues classic mode: XP, ranks, chat messages and modifier slots; planned: random, enchant, rpg.")
                    .trim()
                    .toLowerCase();

            enableXpSystem = config.getBoolean("enableXpSystem", "leveling", true,
                    "If true, Tinkers Mastery stores XP and levels on TConstruct tools.");

            // Forge clamps the stored value to the range 1..Integer.MAX_VALUE, so a base of zero
            // or below is never returned.
            classicBaseXp = config.getInt("classicBaseXp", "leveling", 500, 1, Integer.MAX_VALUE,
                    "Classic mode formula: xpToNext = classicBaseXp * classicXpMultiplier^level.");

            // Read as a float clamped between 1 and 100, then widened into the double field.
            classicXpMultiplier = config.getFloat("classicXpMultiplier", "leveling", 2.0F, 1.0F, 100.0F,
                    "Classic mode XP multiplier. Default 2.0 keeps the old Tool Leveling vibe.");

            xpBonusPerLevel = config.getFloat("xpBonusPerLevel", "leveling", 0.01F, 0.0F, 100.0F,
                    "Extra XP gain per current tool level. 0.01 = +1% XP per level.");

            showLevelChatMessages = config.getBoolean("showLevelChatMessages", "leveling", true,
                    "If true, sends configurable chat messages when a tool levels up.");

            giveModifierSlotOnLevelUp = config.getBoolean("giveModifierSlotOnLevelUp", "leveling", true,
                    "Classic mode: if true, every level up gives +1 free modifier slot.");
        }
        catch (Exception e)
        {
            // A failed load is only logged, and preInit goes on to the JSON loaders with whatever
            // fields were set before the failure.
            LOGGER.error("Failed to load Tinkers Mastery config", e);
        }
        finally
        {
            // Placed in finally so the file is written even after an error. Getters that create
            // missing keys mark the config changed, so a first run writes main.cfg with every
            // default.
            if (config.hasChanged())
            {
                config.save();
            }
        }

        // These run even when main.cfg failed to load.
        MasteryConfigLoader.load(event);
        ModifierRulesLoader.load(event);
        ToolLevelEngine.preInit(event);

        LOGGER.info("Tinkers Mastery preInit complete. Mode={}", mode);
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event)
    {
        // Exact match on the normalized mode; any other value, including the planned random,
        // enchant and rpg modes, registers no modifiers.
        if ("classic".equals(mode))
        {
            MasteryModifiers.init();
        }
        else
        {
            LOGGER.warn("Mode {} is not implemented yet. No modifiers registered.", mode);
        }

        // Called whether or not modifiers were registered.
        ToolLevelEngine.init();

        // Skipped on a dedicated server, where the event reports the server side.
        if (event.getSide().isClient())
        {
            ClientBookIntegration.init();
        }

        LOGGER.info("Tinkers Mastery initialized successfully.");
    }
}
