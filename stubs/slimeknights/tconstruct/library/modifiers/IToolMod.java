// Stand-in for Tinkers' Construct 1.12's slimeknights.tconstruct.library.modifiers.IToolMod: what modifiers and traits share.
package slimeknights.tconstruct.library.modifiers;

public interface IToolMod {
    String getIdentifier();

    String getLocalizedName();

    boolean isHidden();

    boolean canApplyTogether(IToolMod otherModifier);
}
