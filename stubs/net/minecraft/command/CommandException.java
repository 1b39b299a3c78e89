// Stand-in for Minecraft 1.12.2's net.minecraft.command.CommandException: a command failure as a lang key with arguments.
package net.minecraft.command;

public class CommandException extends Exception {
    private final Object[] errorObjects;

    public CommandException(String key, Object... args) {
        super(key);
        this.errorObjects = args;
    }

    public Object[] getErrorObjects() {
        return errorObjects;
    }
}
