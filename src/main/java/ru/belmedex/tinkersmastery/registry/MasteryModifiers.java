/*
 * Builds each modifier this mod offers from its JSON config, keeps it in a public static field,
 * and then registers the handler classes. init is the entry point. Each registerX method looks up
 * the config by id and returns null when it is disabled; otherwise it constructs the modifier,
 * does any extra registration that modifier needs and logs the id. Construction is what adds the
 * configured ingredients, so a disabled modifier adds nothing. Readers of the fields must expect
 * null for disabled modifiers and for any read made before init runs.
 */
package ru.belmedex.tinkersmastery.registry;

import ru.belmedex.tinkersmastery.TinkersMastery;
import ru.belmedex.tinkersmastery.config.MasteryConfigLoader;
import ru.belmedex.tinkersmastery.config.ModifierConfig;
import ru.belmedex.tinkersmastery.handler.CombatModifierHandler;
import ru.belmedex.tinkersmastery.handler.ExplorationModifierHandler;
import ru.belmedex.tinkersmastery.handler.PsychicTemperingHandler;
import ru.belmedex.tinkersmastery.handler.RangedModifierHandler;
import ru.belmedex.tinkersmastery.modifiers.ModBackstabber;
import ru.belmedex.tinkersmastery.modifiers.ModBloodDrinker;
import ru.belmedex.tinkersmastery.modifiers.ModCombo;
import ru.belmedex.tinkersmastery.modifiers.ModDadArcher;
import ru.belmedex.tinkersmastery.modifiers.ModEagleEye;
import ru.belmedex.tinkersmastery.modifiers.ModExecutioner;
import ru.belmedex.tinkersmastery.modifiers.ModExperiencedMiner;
import ru.belmedex.tinkersmastery.modifiers.ModExpertArcher;
import ru.belmedex.tinkersmastery.modifiers.ModHarpoon;
import ru.belmedex.tinkersmastery.modifiers.ModJeweler;
import ru.belmedex.tinkersmastery.modifiers.ModLastChance;
import ru.belmedex.tinkersmastery.modifiers.ModLightLover;
import ru.belmedex.tinkersmastery.modifiers.ModLightShaft;
import ru.belmedex.tinkersmastery.modifiers.ModLuckyFavorite;
import ru.belmedex.tinkersmastery.modifiers.ModMagmaDrill;
import ru.belmedex.tinkersmastery.modifiers.ModMasterFighter;
import ru.belmedex.tinkersmastery.modifiers.ModNinja;
import ru.belmedex.tinkersmastery.modifiers.ModOreSeeker;
import ru.belmedex.tinkersmastery.modifiers.ModPiercing;
import ru.belmedex.tinkersmastery.modifiers.ModPlaceholder;
import ru.belmedex.tinkersmastery.modifiers.ModPsychic;
import ru.belmedex.tinkersmastery.modifiers.ModSixthSense;
import ru.belmedex.tinkersmastery.modifiers.ModStoneEye;
import ru.belmedex.tinkersmastery.modifiers.ModStrongHand;
import ru.belmedex.tinkersmastery.modifiers.ModTempering;

public final class MasteryModifiers {

    /**
     * Filled by init: null until then, and null for any modifier whose config is disabled. The
     * blank lines group the fields in the same order init assigns them.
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
     * Building fresh instances on a second call would repeat each constructor's ingredient
     * registration. Only ModStrongHand's own static flag is shown to stop its handler from
     * registering twice.
     */
    public static void init() {
        // No register method reads another modifier's field, so this order only decides the order
        // of log lines and of ingredient registration.
        lightLover = registerLightLover();
        luckyFavorite = registerLuckyFavorite();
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

        // These four handlers are registered whether or not any modifier is enabled, so they run
        // even when every field above is null.
        CombatModifierHandler.register();
        RangedModifierHandler.register();
        ExplorationModifierHandler.register();
        PsychicTemperingHandler.register();
    }

    /**
     * registerStoneEye through registerExperiencedMiner follow the plain pattern of lookup,
     * enabled check, construct and log, and attach no handler of their own.
     */
    private static ModStoneEye registerStoneEye() {
        // The literal key is both the config lookup key and the logged id, so it has to match the
        // key used in the config file.
        ModifierConfig config = MasteryConfigLoader.get("tm_stone_eye");
        // Checked before construction, so a disabled modifier never reaches its constructor and
        // adds no ingredients.
        if (!config.enabled) {
            logDisabled("tm_stone_eye");
            // Returning null leaves the field null; nothing else is registered for this id.
            return null;
        }

        ModStoneEye modifier = new ModStoneEye(config);
        log("tm_stone_eye");
        // The instance goes back to init, which assigns the field.
        return modifier;
    }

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

    private static ModStrongHand registerStrongHand() {
        // Uses the class's ID constant, the same id the modifier registers under and that its
        // Handler checks tools for.
        ModifierConfig config = MasteryConfigLoader.get(ModStrongHand.ID);
        if (!config.enabled) {
            logDisabled(ModStrongHand.ID);
            return null;
        }

        ModStrongHand modifier = new ModStrongHand(config);
        // Runs after construction, so a constructor that throws leaves no handler on the bus, and
        // it runs only on the enabled path. The static flag in ModStrongHand keeps a second call
        // from adding another Handler.
        ModStrongHand.registerEventHandler();
        log(ModStrongHand.ID);
        return modifier;
    }

    private static ModJeweler registerJeweler() {
        ModifierConfig config = MasteryConfigLoader.get("tm_jeweler");
        if (!config.enabled) {
            logDisabled("tm_jeweler");
            return null;
        }

        ModJeweler modifier = new ModJeweler(config);
        // Like Strong Hand, Jeweler gets a separate event handler, registered only when its config
        // is enabled.
        ModJeweler.registerEventHandler();
        log("tm_jeweler");
        return modifier;
    }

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

    private static ModLuckyFavorite registerLuckyFavorite() {
        ModifierConfig config = MasteryConfigLoader.get("tm_lucky_favorite");
        if (!config.enabled) {
            logDisabled("tm_lucky_favorite");
            return null;
        }

        ModLuckyFavorite modifier = new ModLuckyFavorite(config);
        // The tooltip handler is attached only on this enabled path.
        ModLuckyFavorite.registerTooltipHandler();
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
     * From here through registerEagleEye every method follows the plain pattern and attaches no
     * handler of its own.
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
     * Keyed by ModTempering.ID like Strong Hand; no extra handler is registered here.
     */
    private static ModTempering registerTempering() {
        ModifierConfig config = MasteryConfigLoader.get(ModTempering.ID);
        if (!config.enabled) {
            logDisabled(ModTempering.ID);
            return null;
        }

        ModTempering modifier = new ModTempering(config);
        log(ModTempering.ID);
        return modifier;
    }

    private static ModPlaceholder registerPlaceholder(String id) {
        ModifierConfig config = MasteryConfigLoader.get(id);
        if (!config.enabled) {
            logDisabled(id);
            return null;
        }

        ModPlaceholder modifier = new ModPlaceholder(id, config);
        log(id);
        return modifier;
    }

    /**
     * Logs once per enabled id on each init run, at info level on the mod's shared logger.
     */
    private static void log(String id) {
        TinkersMastery.LOGGER.info("Registered Tinkers Mastery modifier: {}", id);
    }

    /**
     * Logged at info, the same level as a successful registration.
     */
    private static void logDisabled(String id) {
        TinkersMastery.LOGGER.info("Tinkers Mastery modifier disabled by JSON: {}", id);
    }
}
