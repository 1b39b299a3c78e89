// Stand-in for Minecraft 1.12.2's net.minecraft.network.NetHandlerPlayServer: a player's connection; keeps what was sent.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

public class NetHandlerPlayServer implements INetHandler {
    /** Stand-in: every packet sent to the client. */
    public final List<Packet<?>> sentPackets = new ArrayList<Packet<?>>();

    /** sendPacket */
    public void func_147359_a(Packet<?> packet) {
        // Only records the packet, where Minecraft's handler sends it to the client.
        sentPackets.add(packet);
    }
}
