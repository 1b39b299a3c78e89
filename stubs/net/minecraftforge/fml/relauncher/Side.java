// Stand-in for Forge 1.12.2's net.minecraftforge.fml.relauncher.Side: client or server.
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER;

    /**
     * Forge's Side also has isServer; only isClient exists here.
     */
    public boolean isClient() {
        return this == CLIENT;
    }
}
