/*
 * Passes the id "tm_combo" and the given config to the shared modifier base class, and adds
 * nothing beyond that id.
 */
package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModCombo extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_combo";

    public ModCombo(ModifierConfig config) {
        super(ID, config);
    }
}
