// Stand-in for Minecraft 1.12.2's net.minecraft.command.SyntaxErrorException: badly formed command arguments.
package net.minecraft.command;

public class SyntaxErrorException extends CommandException {
    public SyntaxErrorException(String key, Object... args) {
        super(key, args);
    }
}
