/*
 * Marked deprecated; its only method forwards to MasteryModifiers.init, which does all
 * registration.
 */
package ru.belmedex.tinkersmastery.modifiers;

import ru.belmedex.tinkersmastery.registry.MasteryModifiers;

@Deprecated
public final class TMModifiers {

    private TMModifiers() {
    }

    public static void init() {
        MasteryModifiers.init();
    }
}
