package ru.belmedex.tinkersmaster.modifiers;

import ru.belmedex.tinkersmaster.registry.MasteryModifiers;

@Deprecated
public final class TMModifiers
{
    private TMModifiers() {}

    /**
     * Only forwards to MasteryModifiers.init(client) and does nothing else.
     */
    public static void init(boolean client)
    {
        MasteryModifiers.init(client);
    }
}
