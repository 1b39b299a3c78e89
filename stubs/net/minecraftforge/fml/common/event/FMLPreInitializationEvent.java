// Stand-in for Forge 1.12.2's net.minecraftforge.fml.common.event.FMLPreInitializationEvent: the pre-init lifecycle event.
package net.minecraftforge.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent {
    private final File modConfigurationDirectory;

    public FMLPreInitializationEvent(File modConfigurationDirectory) {
        this.modConfigurationDirectory = modConfigurationDirectory;
    }

    public File getModConfigurationDirectory() {
        return modConfigurationDirectory;
    }
}
