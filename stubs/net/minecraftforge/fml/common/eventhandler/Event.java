// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.eventhandler.Event: base of every bus event.
package net.minecraftforge.fml.common.eventhandler;

public class Event {
    private boolean canceled;

    public Event() {
    }

    /** Overridden to true by events that can be cancelled. */
    public boolean isCancelable() {
        return false;
    }

    /**
     * Nothing here sets canceled, so this always returns false; Forge's Event has setCanceled for
     * that.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
