/*
 * Defines the tm_ninja modifier from its config and overrides nothing, so
 * AbstractTinkersMasterModifier supplies all behaviour.
 */
package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModNinja extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_ninja";

    public ModNinja(ModifierConfig config) {
        super(ID, config);
    }
}
