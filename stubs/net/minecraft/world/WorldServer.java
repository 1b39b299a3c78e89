// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldServer: the server's world; records the particles it sends.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;

public class WorldServer extends World {
    public final MinecraftServer server;
    public final List<SpawnedParticle> particles = new ArrayList<SpawnedParticle>();

    public WorldServer(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** spawnParticle */
    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed, int... params) {
        // Unlike Minecraft, which sends the particles to nearby players, this stub only records
        // type, position and count, and ignores the offsets, speed and parameters.
        particles.add(new SpawnedParticle(type, x, y, z, count));
    }

    public static class SpawnedParticle {
        public final EnumParticleTypes type;
        public final double x;
        public final double y;
        public final double z;
        public final int count;

        public SpawnedParticle(EnumParticleTypes type, double x, double y, double z, int count) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.z = z;
            this.count = count;
        }
    }
}
