/*
 * Defines the tm_sixth_sense modifier from its config and overrides nothing, so all behaviour
 * comes from AbstractTinkersMasterModifier.
 */
package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModSixthSense extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_sixth_sense";

    public ModSixthSense(ModifierConfig config) {
        super(ID, config);
    }
}
