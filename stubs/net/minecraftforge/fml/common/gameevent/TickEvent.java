// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.gameevent.TickEvent: start/end of client, player and world ticks.
package net.minecraftforge.fml.common.gameevent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.relauncher.Side;

public class TickEvent extends Event {
    public enum Phase {
        START, END
    }

    public final Side side;
    public final Phase phase;

    public TickEvent(Side side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(Side.CLIENT, phase);
        }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final EntityPlayer player;

        /** The side is the player's world's. */
        public PlayerTickEvent(Phase phase, EntityPlayer player) {
            // Here the side is CLIENT only when field_72995_K of the player's field_70170_p is
            // true; Forge picks SERVER for an EntityPlayerMP and CLIENT otherwise.
            super(player != null && player.field_70170_p != null && player.field_70170_p.field_72995_K
                    ? Side.CLIENT : Side.SERVER, phase);
            this.player = player;
        }
    }

    public static class WorldTickEvent extends TickEvent {
        public final World world;

        public WorldTickEvent(Side side, Phase phase, World world) {
            super(side, phase);
            this.world = world;
        }
    }
}
