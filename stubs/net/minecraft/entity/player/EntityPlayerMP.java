// Stand-in for Minecraft 1.12.2's net.minecraft.entity.player.EntityPlayerMP: a server-side player with a permission level and a connection.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    /** connection */
    public NetHandlerPlayServer field_71135_a = new NetHandlerPlayServer();
    /** Operator level, 0-4. */
    public int permissionLevel;

    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }

    @Override
    public boolean func_70003_b(int permLevel, String commandName) {
        return permissionLevel >= permLevel;
    }
}
