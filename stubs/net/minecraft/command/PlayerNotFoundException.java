// Stand-in for Minecraft 1.12.2's net.minecraft.command.PlayerNotFoundException: a named player is not online.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException(String key, Object... args) {
        super(key, args);
    }
}
