/*
 * Limits the host mods to mantle and tconstruct, then reuses ArmorIntegrationOffTest.Game.play
 * with a real chestplate held, expecting the armor mod undetected, the chestplate unsupported, and
 * its NBT unchanged.
 */
package ru.belmedex.tinkersmaster.armor;

import org.junit.Test;

/** Without Construct's Armory loaded, the armor integration stays off and the armor commands say so. */
public class ArmorWithoutConstructsArmoryTest {
    @Test
    public void withoutConstructsArmoryLoadedItsArmorIsNotSupported() {
        // Set just before Game.play calls TestGame.start, which boots the game only once per JVM.
        System.setProperty("standin.hostMods", "mantle,tconstruct");
        ArmorIntegrationOffTest.assertLines(ArmorIntegrationOffTest.Game.play(true),
                "Armor mod detected: false", "Integration active: false",
                "Item: conarm:chestplate", "Supported armor: false", "Slot: NONE", "NBT present: false",
                "This item does not support armor progress", "Main hand: conarm:chestplate, slot: NONE, supported: false",
                "Both items must be supported armor", "NBT unchanged: true");
    }
}
