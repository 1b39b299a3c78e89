/*
 * Defines the tm_ore_seeker modifier from its config and overrides nothing, leaving all behaviour
 * to AbstractTinkersMasterModifier.
 */
package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModOreSeeker extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_ore_seeker";

    public ModOreSeeker(ModifierConfig config) {
        super(ID, config);
    }
}
