// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.INetHandlerPlayClient: the client's play handler.
package net.minecraft.network.play;

import net.minecraft.network.INetHandler;

public interface INetHandlerPlayClient extends INetHandler {
}
