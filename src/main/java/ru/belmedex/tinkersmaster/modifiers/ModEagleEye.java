/*
 * Passes the id "tm_eagle_eye" and the given config to the shared modifier base class, and adds
 * nothing beyond that id.
 */
package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModEagleEye extends AbstractTinkersMasterModifier {
    public static final String ID = "tm_eagle_eye";

    public ModEagleEye(ModifierConfig config) {
        super(ID, config);
    }
}
