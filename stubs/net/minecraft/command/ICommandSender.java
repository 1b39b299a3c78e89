// Stand-in for Minecraft 1.12.2's net.minecraft.command.ICommandSender: whoever runs a command and reads its replies.
package net.minecraft.command;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.ITextComponent;

/**
 * Vanilla also declares world, position and server getters.
 */
public interface ICommandSender {
    /** getName */
    String func_70005_c_();

    /** sendMessage */
    void func_145747_a(ITextComponent component);

    /** canUseCommand */
    boolean func_70003_b(int permLevel, String commandName);

    /** getCommandSenderEntity (null when not an entity) */
    Entity func_174793_f();
}
