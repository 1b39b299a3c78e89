// Stand-in for Forge 1.12.2's net.minecraftforge.registries.ForgeRegistries: the game registries the mod fills.
package net.minecraftforge.registries;

import net.minecraft.util.SoundEvent;

public final class ForgeRegistries {
    /**
     * Only the sound registry exists here; Forge's class also holds BLOCKS, ITEMS and the other
     * game registries.
     */
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}
