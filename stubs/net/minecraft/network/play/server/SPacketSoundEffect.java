// Stand-in for Minecraft 1.12.2's net.minecraft.network.play.server.SPacketSoundEffect: tells a client to play a sound at a place.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;
import net.minecraft.network.play.INetHandlerPlayClient;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class SPacketSoundEffect implements Packet<INetHandlerPlayClient> {
    private final SoundEvent sound;
    private final SoundCategory category;

    /**
     * Position, volume and pitch are dropped here, while Minecraft's packet keeps them for the
     * client.
     */
    public SPacketSoundEffect(SoundEvent sound, SoundCategory category, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.category = category;
    }

    public SoundEvent getSound() {
        return sound;
    }

    public SoundCategory getCategory() {
        return category;
    }
}
