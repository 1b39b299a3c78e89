/*
 * Adds a file repository for tinkersmaster:book to the Tinkers' Construct book and resets the book
 * so it reloads, at most once per run; any failure is logged as a warning rather than thrown.
 */
package ru.belmedex.tinkersmaster.book;

import ru.belmedex.tinkersmaster.TinkersMaster;

import slimeknights.mantle.client.book.repository.FileRepository;
import slimeknights.tconstruct.library.book.TinkerBook;

public final class ClientBookIntegration {
    private static boolean loaded = false;

    private ClientBookIntegration() {
    }

    public static void init() {
        if (loaded) return;
        // Set before the attempt, so a failed attempt is not retried on later calls.
        loaded = true;
        try {
            TinkerBook.INSTANCE.addRepository(new FileRepository("tinkersmaster:book"));
            TinkerBook.INSTANCE.reset();
            TinkersMaster.LOGGER.info("Added Tinkers Master chapter to Materials and You.");
        } catch (Throwable t) {
            TinkersMaster.LOGGER.warn("Could not add Tinkers Master chapter to Materials and You.", t);
        }
    }
}
