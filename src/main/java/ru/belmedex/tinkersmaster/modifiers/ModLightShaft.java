package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

/**
 * Passes only its ID and config to the base class and adds no behaviour of its own.
 */
public class ModLightShaft extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_light_shaft";

    public ModLightShaft(ModifierConfig config) {
        super(ID, config);
    }
}
