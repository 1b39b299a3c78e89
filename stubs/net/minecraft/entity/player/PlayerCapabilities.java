// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.PlayerCapabilities: the player's game-mode abilities.
package net.minecraft.entity.player;

public class PlayerCapabilities {
    /** isCreativeMode */
    public boolean field_75098_d;
}
