// Stand-in for Minecraft 1.12.2's net.minecraft.command.WrongUsageException: a command used wrongly; the message is its usage.
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
    public WrongUsageException(String key, Object... args) {
        super(key, args);
    }
}
