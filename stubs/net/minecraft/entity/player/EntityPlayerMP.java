// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayerMP: a server-side player with a permission level and a connection.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    /** connection */
    public NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer();
    /** Operator level 1-4; 0 is not an operator. */
    public int permissionLevel;

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }

    /** canUseCommand: tell, help, me and trigger for anyone; other commands for operators of that level. */
    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        // Vanilla also allows seed on an integrated server and reads the level from the ops list.
        if ("tell".equals(commandName) || "help".equals(commandName) || "me".equals(commandName) || "trigger".equals(commandName)) {
            return true;
        }
        return permissionLevel > 0 && permissionLevel >= permLevel;
    }
}
