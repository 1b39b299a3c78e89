/*
 * Starts the mod once for the class and checks, in one test, what a successful start leaves
 * behind: six config files under config/tinkersmaster, 25 modifiers whose ids start with tm_,
 * seven sound events in the tinkersmaster namespace, and thirteen completions for the /tm command.
 */
package ru.belmedex.tinkersmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;

/** A dedicated-server start, where Forge's bus cannot register handlers of the client-only ItemTooltipEvent. */
public class ModStartTest {
    private static MinecraftServer server;

    @BeforeClass
    public static void startMod() {
        server = TestGame.start();
    }

    @Test
    public void startWritesConfigsAndRegistersModifiersSoundsAndCommand() {
        File configDir = new File(TestGame.gameDir, "config/tinkersmaster");
        // Each file name is also the assertion message, so a failure names the missing file.
        for (String name : new String[] {"main.cfg", "modifiers.json", "modifier_rules.json",
                "xp_values.json", "level_titles.json", "level_messages.json"}) {
            assertTrue(name, new File(configDir, name).isFile());
        }

        List<String> modifiers = TinkerRegistry.getModifiers().stream()
                .map(IModifier::getIdentifier)
                .filter(id -> id.startsWith("tm_"))
                .collect(Collectors.toList());
        assertEquals(25, modifiers.size());
        assertTrue(modifiers.contains("tm_level_slots"));

        assertEquals(7, ForgeRegistries.SOUND_EVENTS.getValuesCollection().stream()
                .filter(sound -> sound.getRegistryName().toString().startsWith("tinkersmaster:"))
                .count());

        // Completing "/tm " with an empty first argument returns one entry per offered completion,
        // so this fixes that count at 13.
        assertEquals(13, server.tabComplete(server, "/tm ").size());
    }
}
