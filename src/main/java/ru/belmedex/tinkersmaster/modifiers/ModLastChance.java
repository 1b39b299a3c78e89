package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModLastChance extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_last_chance";

    public ModLastChance(ModifierConfig config) {
        super(ID, config);
    }
}
