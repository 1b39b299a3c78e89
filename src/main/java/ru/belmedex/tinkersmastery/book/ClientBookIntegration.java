/*
 * Adds this mod's book repository to the TConstruct guide book at most once per game session and
 * logs the outcome.
 */
package ru.belmedex.tinkersmastery.book;

import ru.belmedex.tinkersmastery.TinkersMastery;

import slimeknights.mantle.client.book.repository.FileRepository;
import slimeknights.tconstruct.library.book.TinkerBook;

public final class ClientBookIntegration
{
    private static boolean loaded = false;

    private ClientBookIntegration() {}

    public static void init()
    {
        if (loaded)
        {
            return;
        }

        // Set before the attempt, so a failed attempt is not retried on a later call.
        loaded = true;

        // Throwable is caught so that even a linkage error from the book classes is only logged as
        // a warning; reset runs after addRepository, so it sees the added repository.
        try
        {
            TinkerBook.INSTANCE.addRepository(new FileRepository("tinkersmastery:book"));
            TinkerBook.INSTANCE.reset();
            TinkersMastery.LOGGER.info("Added Tinkers Mastery chapter to Materials and You.");
        }
        catch (Throwable t)
        {
            TinkersMastery.LOGGER.warn("Could not add Tinkers Mastery chapter to Materials and You.", t);
        }
    }
}
