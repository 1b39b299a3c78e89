// Stand-in for Forge 1.12.2's net.minecraftforge.fml.client.registry.ClientRegistry: keeps the registered key bindings.
package net.minecraftforge.fml.client.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;

public final class ClientRegistry {
    public static final List<KeyBinding> KEY_BINDINGS = new ArrayList<>();

    private ClientRegistry() {
    }

    public static void registerKeyBinding(KeyBinding key) {
        // Forge adds the binding to the game settings' key bindings, but this stub only adds it to
        // this list.
        KEY_BINDINGS.add(key);
    }
}
