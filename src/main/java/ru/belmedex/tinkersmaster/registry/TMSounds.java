/*
 * Defines the mod's seven sound events as constants and adds them to the Forge sound registry when
 * the registry event fires.
 */
package ru.belmedex.tinkersmaster.registry;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import ru.belmedex.tinkersmaster.TinkersMaster;

@Mod.EventBusSubscriber(modid = "tinkersmaster")
public final class TMSounds {

    public static final SoundEvent LEVEL_UP = create("level_up");
    public static final SoundEvent LEVEL_10 = create("level_10");
    public static final SoundEvent LEVEL_15 = create("level_15");
    public static final SoundEvent LEVEL_30 = create("level_30");

    public static final SoundEvent MODIFIER_ERROR = create("modifier_error");
    public static final SoundEvent MODIFIER_MAX = create("modifier_max");
    public static final SoundEvent TOOL_MAX_LEVEL = create("tool_max_level");

    private TMSounds() {
    }

    /**
     * Uses the same id as both the event name and the registry name, so one string ties the sound
     * to its registry entry.
     */
    private static SoundEvent create(String path) {
        ResourceLocation id = new ResourceLocation("tinkersmaster", path);
        return new SoundEvent(id).setRegistryName(id);
    }

    @SubscribeEvent
    public static void registerSounds(RegistryEvent.Register<SoundEvent> event) {
        // Adding a sound means adding a constant, listing it here, and updating the fixed count in
        // the log line, which is not computed from this list.
        event.getRegistry().registerAll(
            LEVEL_UP,
            LEVEL_10,
            LEVEL_15,
            LEVEL_30,
            MODIFIER_ERROR,
            MODIFIER_MAX,
            TOOL_MAX_LEVEL
        );

        TinkersMaster.LOGGER.info("Registered {} Tinkers Master sound events.", 7);
    }
}
