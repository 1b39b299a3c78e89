// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.modifiers.TinkerGuiException: a refusal shown to the player.
package slimeknights.tconstruct.library.modifiers;

public class TinkerGuiException extends Exception {
    public TinkerGuiException(String message) {
        super(message);
    }
}
