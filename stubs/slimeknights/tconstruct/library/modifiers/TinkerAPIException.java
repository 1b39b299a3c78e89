// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.modifiers.TinkerAPIException: misuse of the registry.
package slimeknights.tconstruct.library.modifiers;

public class TinkerAPIException extends RuntimeException {
    public TinkerAPIException(String message) {
        super(message);
    }
}
