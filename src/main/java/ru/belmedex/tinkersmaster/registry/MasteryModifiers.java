/*
 * Builds every mastery modifier from its config entry at startup and keeps each instance in a
 * public static field. `init` creates the hidden level-slots modifier unconditionally, then runs
 * one factory per modifier. Each factory looks up the config by id and returns null when its
 * `enabled` flag is off, so the matching field stays null. A few factories also hook up an extra
 * event or tooltip handler, but only when their modifier is enabled. The four combat, ranged,
 * exploration and psychic/tempering handlers are registered last, after every field has been
 * assigned, whatever the configs say.
 */
package ru.belmedex.tinkersmaster.registry;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.config.MasteryConfigLoader;
import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.handler.CombatModifierHandler;
import ru.belmedex.tinkersmaster.handler.ExplorationModifierHandler;
import ru.belmedex.tinkersmaster.handler.PsychicTemperingHandler;
import ru.belmedex.tinkersmaster.handler.RangedModifierHandler;
import ru.belmedex.tinkersmaster.modifiers.ModBackstabber;
import ru.belmedex.tinkersmaster.modifiers.ModBloodDrinker;
import ru.belmedex.tinkersmaster.modifiers.ModCombo;
import ru.belmedex.tinkersmaster.modifiers.ModDadArcher;
import ru.belmedex.tinkersmaster.modifiers.ModEagleEye;
import ru.belmedex.tinkersmaster.modifiers.ModExecutioner;
import ru.belmedex.tinkersmaster.modifiers.ModExperiencedMiner;
import ru.belmedex.tinkersmaster.modifiers.ModExpertArcher;
import ru.belmedex.tinkersmaster.modifiers.ModHarpoon;
import ru.belmedex.tinkersmaster.modifiers.ModJeweler;
import ru.belmedex.tinkersmaster.modifiers.ModLastChance;
import ru.belmedex.tinkersmaster.modifiers.ModLevelSlots;
import ru.belmedex.tinkersmaster.modifiers.ModLightLover;
import ru.belmedex.tinkersmaster.modifiers.ModLightShaft;
import ru.belmedex.tinkersmaster.modifiers.ModLuckyFavorite;
import ru.belmedex.tinkersmaster.modifiers.ModMagmaDrill;
import ru.belmedex.tinkersmaster.modifiers.ModMasterFighter;
import ru.belmedex.tinkersmaster.modifiers.ModNinja;
import ru.belmedex.tinkersmaster.modifiers.ModOreSeeker;
import ru.belmedex.tinkersmaster.modifiers.ModPiercing;
import ru.belmedex.tinkersmaster.modifiers.ModPsychic;
import ru.belmedex.tinkersmaster.modifiers.ModSixthSense;
import ru.belmedex.tinkersmaster.modifiers.ModStoneEye;
import ru.belmedex.tinkersmaster.modifiers.ModStrongHand;
import ru.belmedex.tinkersmaster.modifiers.ModTempering;

public final class MasteryModifiers {

    /**
     * Created unconditionally by `init`, with no config lookup, so it is non-null after `init`
     * runs.
     */
    public static ModLevelSlots levelSlots;

    /**
     * This field and all the modifier fields below are null after `init` when their config entry
     * is disabled, so code reading them must check for null.
     */
    public static ModLightLover lightLover;
    public static ModLuckyFavorite luckyFavorite;
    public static ModMagmaDrill magmaDrill;
    public static ModExperiencedMiner experiencedMiner;
    public static ModStoneEye stoneEye;
    public static ModOreSeeker oreSeeker;
    public static ModSixthSense sixthSense;
    public static ModStrongHand strongHand;
    public static ModJeweler jeweler;

    public static ModBloodDrinker bloodDrinker;
    public static ModExecutioner executioner;
    public static ModBackstabber backstabber;
    public static ModCombo combo;
    public static ModPiercing piercing;
    public static ModPsychic psychic;

    public static ModMasterFighter masterFighter;
    public static ModLastChance lastChance;
    
    public static ModExpertArcher expertArcher;
public static ModNinja ninja;
    public static ModDadArcher dadArcher;
public static ModLightShaft lightShaft;
    public static ModHarpoon harpoon;
public static ModEagleEye eagleEye;
public static ModTempering tempering;

    private MasteryModifiers() {
    }

    /**
     * The `client` flag is passed only to the lucky-favorite factory. Every other step runs the
     * same on both sides. Each call builds new instances and reassigns every field.
     */
    public static void init(boolean client) {
        // Built directly rather than through a config-gated factory, so there is no way to turn it
        // off.
        levelSlots = new ModLevelSlots();
        TinkersMaster.LOGGER.info("Registered hidden Tinkers Master system modifier: {}", "tm_level_slots");

        // Each factory's return value, possibly null, goes straight into its field. The factories
        // run in a fixed order and each one reads only its own config entry.
        lightLover = registerLightLover();
        // This is the one factory that takes the side flag, which it uses only to decide on the
        // tooltip handler.
        luckyFavorite = registerLuckyFavorite(client);
        magmaDrill = registerMagmaDrill();
        experiencedMiner = registerExperiencedMiner();
        stoneEye = registerStoneEye();
        oreSeeker = registerOreSeeker();
        sixthSense = registerSixthSense();
        strongHand = registerStrongHand();
        jeweler = registerJeweler();

        bloodDrinker = registerBloodDrinker();
        executioner = registerExecutioner();
        backstabber = registerBackstabber();
        combo = registerCombo();
        piercing = registerPiercing();
        psychic = registerPsychic();

        masterFighter = registerMasterFighter();
        lastChance = registerLastChance();
        
        expertArcher = registerExpertArcher();
ninja = registerNinja();
    dadArcher = registerDadArcher();
lightShaft = registerLightShaft();
        harpoon = registerHarpoon();

eagleEye = registerEagleEye();
tempering = registerTempering();

        // Handlers are registered after all modifier fields are set, so any handler that reads
        // them at registration time sees final values, null included.
        CombatModifierHandler.register();
        RangedModifierHandler.register();
        ExplorationModifierHandler.register();

// Registered unconditionally, like the three handlers above, even if the modifiers it may serve
// were disabled.
PsychicTemperingHandler.register();
    }


    /**
     * Same id literal is used for the config lookup and both log messages, so renaming it means
     * changing all three in this method.
     */
    private static ModStoneEye registerStoneEye() {
        ModifierConfig config = MasteryConfigLoader.get("tm_stone_eye");

        // A disabled entry skips construction entirely, so the modifier class is never
        // instantiated.
        if (!config.enabled) {
            logDisabled("tm_stone_eye");
            // Null here is what callers see in the `stoneEye` field when the modifier is off.
            return null;
        }

        // The whole config object is handed to the constructor, which reads whatever settings it
        // needs from it.
        ModStoneEye modifier = new ModStoneEye(config);
        log("tm_stone_eye");
        return modifier;
    }

    /**
     * Follows the same lookup, gate and construct steps as every factory here, keyed on its own
     * id.
     */
    private static ModOreSeeker registerOreSeeker() {
        ModifierConfig config = MasteryConfigLoader.get("tm_ore_seeker");

        if (!config.enabled) {
            logDisabled("tm_ore_seeker");
            return null;
        }

        ModOreSeeker modifier = new ModOreSeeker(config);
        log("tm_ore_seeker");
        return modifier;
    }

    private static ModSixthSense registerSixthSense() {
        ModifierConfig config = MasteryConfigLoader.get("tm_sixth_sense");

        if (!config.enabled) {
            logDisabled("tm_sixth_sense");
            return null;
        }

        ModSixthSense modifier = new ModSixthSense(config);
        log("tm_sixth_sense");
        return modifier;
    }

    private static ModExperiencedMiner registerExperiencedMiner() {
        ModifierConfig config = MasteryConfigLoader.get("tm_experienced_miner");

        if (!config.enabled) {
            logDisabled("tm_experienced_miner");
            return null;
        }

        ModExperiencedMiner modifier = new ModExperiencedMiner(config);
        log("tm_experienced_miner");
        return modifier;
    }

    /**
     * Unlike most factories, this one also registers a static event handler, but only after the
     * modifier is built and only when it is enabled.
     */
    private static ModStrongHand registerStrongHand() {
        ModifierConfig config = MasteryConfigLoader.get("tm_strong_hand");

        if (!config.enabled) {
            logDisabled("tm_strong_hand");
            return null;
        }

        ModStrongHand modifier = new ModStrongHand(config);
        // Runs after construction, so the handler exists only when a modifier instance does.
        ModStrongHand.registerEventHandler();
        log("tm_strong_hand");
        return modifier;
    }

    /**
     * Like the strong-hand factory, it registers an extra event handler only in the enabled
     * branch.
     */
    private static ModJeweler registerJeweler() {
        ModifierConfig config = MasteryConfigLoader.get("tm_jeweler");

        if (!config.enabled) {
            logDisabled("tm_jeweler");
            return null;
        }

        ModJeweler modifier = new ModJeweler(config);
        ModJeweler.registerEventHandler();
        log("tm_jeweler");
        return modifier;
    }

    /**
     * Plain gate and construct, with no side handlers.
     */
    private static ModLightLover registerLightLover() {
        ModifierConfig config = MasteryConfigLoader.get("tm_light_lover");

        if (!config.enabled) {
            logDisabled("tm_light_lover");
            return null;
        }

        ModLightLover modifier = new ModLightLover(config);
        log("tm_light_lover");
        return modifier;
    }

    /**
     * The only factory whose result depends on which side it runs on.
     */
    private static ModLuckyFavorite registerLuckyFavorite(boolean client) {
        ModifierConfig config = MasteryConfigLoader.get("tm_lucky_favorite");

        if (!config.enabled) {
            logDisabled("tm_lucky_favorite");
            return null;
        }

        ModLuckyFavorite modifier = new ModLuckyFavorite(config);
        // The tooltip handler is hooked up only on the client and when this modifier is enabled.
        if (client) ModLuckyFavorite.registerTooltipHandler();
        log("tm_lucky_favorite");
        return modifier;
    }

    private static ModMagmaDrill registerMagmaDrill() {
        ModifierConfig config = MasteryConfigLoader.get("tm_magma_drill");

        if (!config.enabled) {
            logDisabled("tm_magma_drill");
            return null;
        }

        ModMagmaDrill modifier = new ModMagmaDrill(config);
        log("tm_magma_drill");
        return modifier;
    }

    /**
     * The combat-group factories from here through last chance all follow the plain gate and
     * construct steps.
     */
    private static ModBloodDrinker registerBloodDrinker() {
        ModifierConfig config = MasteryConfigLoader.get("tm_blood_drinker");

        if (!config.enabled) {
            logDisabled("tm_blood_drinker");
            return null;
        }

        ModBloodDrinker modifier = new ModBloodDrinker(config);
        log("tm_blood_drinker");
        return modifier;
    }

    private static ModExecutioner registerExecutioner() {
        ModifierConfig config = MasteryConfigLoader.get("tm_executioner");

        if (!config.enabled) {
            logDisabled("tm_executioner");
            return null;
        }

        ModExecutioner modifier = new ModExecutioner(config);
        log("tm_executioner");
        return modifier;
    }

    private static ModBackstabber registerBackstabber() {
        ModifierConfig config = MasteryConfigLoader.get("tm_backstabber");

        if (!config.enabled) {
            logDisabled("tm_backstabber");
            return null;
        }

        ModBackstabber modifier = new ModBackstabber(config);
        log("tm_backstabber");
        return modifier;
    }

    private static ModCombo registerCombo() {
        ModifierConfig config = MasteryConfigLoader.get("tm_combo");

        if (!config.enabled) {
            logDisabled("tm_combo");
            return null;
        }

        ModCombo modifier = new ModCombo(config);
        log("tm_combo");
        return modifier;
    }

    private static ModPiercing registerPiercing() {
        ModifierConfig config = MasteryConfigLoader.get("tm_piercing");

        if (!config.enabled) {
            logDisabled("tm_piercing");
            return null;
        }

        ModPiercing modifier = new ModPiercing(config);
        log("tm_piercing");
        return modifier;
    }

    /**
     * The instance returned here goes into the `psychic` field. The psychic/tempering handler is
     * registered in `init` whether or not this returns null.
     */
    private static ModPsychic registerPsychic() {
        ModifierConfig config = MasteryConfigLoader.get("tm_psychic");

        if (!config.enabled) {
            logDisabled("tm_psychic");
            return null;
        }

        ModPsychic modifier = new ModPsychic(config);
        log("tm_psychic");
        return modifier;
    }

    private static ModMasterFighter registerMasterFighter() {
        ModifierConfig config = MasteryConfigLoader.get("tm_master_fighter");

        if (!config.enabled) {
            logDisabled("tm_master_fighter");
            return null;
        }

        ModMasterFighter modifier = new ModMasterFighter(config);
        log("tm_master_fighter");
        return modifier;
    }

    private static ModLastChance registerLastChance() {
        ModifierConfig config = MasteryConfigLoader.get("tm_last_chance");

        if (!config.enabled) {
            logDisabled("tm_last_chance");
            return null;
        }

        ModLastChance modifier = new ModLastChance(config);
        log("tm_last_chance");
        return modifier;
    }
    /**
     * The ranged-group factories from here through harpoon follow the same plain gate and
     * construct steps, keyed on their own ids.
     */
    private static ModExpertArcher registerExpertArcher() {
        ModifierConfig config = MasteryConfigLoader.get("tm_expert_archer");

        if (!config.enabled) {
            logDisabled("tm_expert_archer");
            return null;
        }

        ModExpertArcher modifier = new ModExpertArcher(config);
        log("tm_expert_archer");
        return modifier;
    }

    private static ModNinja registerNinja() {
        ModifierConfig config = MasteryConfigLoader.get("tm_ninja");

        if (!config.enabled) {
            logDisabled("tm_ninja");
            return null;
        }

        ModNinja modifier = new ModNinja(config);
        log("tm_ninja");
        return modifier;
    }

    private static ModDadArcher registerDadArcher() {
        ModifierConfig config = MasteryConfigLoader.get("tm_dad_archer");

        if (!config.enabled) {
            logDisabled("tm_dad_archer");
            return null;
        }

        ModDadArcher modifier = new ModDadArcher(config);
        log("tm_dad_archer");
        return modifier;
    }

    private static ModLightShaft registerLightShaft() {
        ModifierConfig config = MasteryConfigLoader.get("tm_light_shaft");

        if (!config.enabled) {
            logDisabled("tm_light_shaft");
            return null;
        }

        ModLightShaft modifier = new ModLightShaft(config);
        log("tm_light_shaft");
        return modifier;
    }

    private static ModHarpoon registerHarpoon() {
        ModifierConfig config = MasteryConfigLoader.get("tm_harpoon");

        if (!config.enabled) {
            logDisabled("tm_harpoon");
            return null;
        }

        ModHarpoon modifier = new ModHarpoon(config);
        log("tm_harpoon");
        return modifier;
    }

    /**
     * Registered after harpoon in `init`, but it depends on no other factory, so the order here
     * only changes log order.
     */
    private static ModEagleEye registerEagleEye() {
        ModifierConfig config = MasteryConfigLoader.get("tm_eagle_eye");

        if (!config.enabled) {
            logDisabled("tm_eagle_eye");
            return null;
        }

        ModEagleEye modifier = new ModEagleEye(config);
        log("tm_eagle_eye");
        return modifier;
    }

    /**
     * Last factory `init` calls, just before the handlers are registered.
     */
    private static ModTempering registerTempering() {
        ModifierConfig config = MasteryConfigLoader.get("tm_tempering");

        // When disabled, the `tempering` field stays null even though the psychic/tempering
        // handler is still registered.
        if (!config.enabled) {
            logDisabled("tm_tempering");
            return null;
        }

        ModTempering modifier = new ModTempering(config);
        log("tm_tempering");
        return modifier;
    }

    /**
     * Logged only after the constructor returns, so this line appears only for modifiers that were
     * built.
     */
    private static void log(String id) {
        TinkersMaster.LOGGER.info("Registered Tinkers Master modifier: {}", id);
    }

    /**
     * Logged in place of construction when the config entry's `enabled` flag is false.
     */
    private static void logDisabled(String id) {
        TinkersMaster.LOGGER.info("Tinkers Master modifier disabled by JSON: {}", id);
    }
}
