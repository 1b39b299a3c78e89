// Stand-in for Minecraft 1.12.2's net.minecraft.inventory.Container: an open inventory screen's server side.
package net.minecraft.inventory;

public class Container {
    /** Stand-in: how many times changes were sent to the client. */
    public int changesSent;

    /** detectAndSendChanges */
    public void func_75142_b() {
        // Counts calls; syncs no slots.
        changesSent++;
    }
}
