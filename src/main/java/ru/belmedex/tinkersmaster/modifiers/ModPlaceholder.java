/*
 * Adds no behaviour of its own; the single constructor only hands the identifier and config to
 * AbstractTinkersMasterModifier.
 */
package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.config.ModifierConfig;
import ru.belmedex.tinkersmaster.modifiers.base.AbstractTinkersMasterModifier;

public class ModPlaceholder extends AbstractTinkersMasterModifier 
{
    public ModPlaceholder(String identifier, ModifierConfig config) 
    {
        super(identifier, config);
    }
}
