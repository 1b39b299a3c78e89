/*
 * Checks that the armor integration turns itself off when one Construct's Armory class cannot be
 * loaded. play builds a FreshClasses loader that defines the mod's and the tests' classes itself
 * and refuses the named class. It loads Game through that loader and calls Game.play by
 * reflection, so TestGame, TinkersMaster and all their static fields start over in that copy.
 * Game.play starts the mod, gives an operator the item in both hands, runs three armor commands,
 * and returns the chat plus one line saying whether the held stack's NBT changed.
 */
package ru.belmedex.tinkersmaster.armor;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;

import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;

/**
 * The armor integration stays off when Construct's Armory's TinkersArmor class is missing: the mod starts once in
 * this JVM, in a fresh copy of its classes that never finds that class.
 */
public class ArmorIntegrationOffTest {
    /** Runs in a fresh copy of the mod's classes: starts the mod, then a player types the armor commands. */
    public static final class Game {
        public static List<String> play(boolean holdArmor) {
            // The main-hand stack is kept in held so its NBT can be compared after the commands.
            ItemStack held = holdArmor ? chestplate() : TestGame.tool();
            TestGame.start();
            EntityPlayerMP player = TestGame.player(2, held);
            // The off hand gets func_77946_l of the same stack, so armorcompare finds an item in
            // each hand.
            player.setOffHand(held.func_77946_l());
            // String.valueOf turns a missing tag into "null", so a stack without NBT still
            // compares as a string.
            String before = String.valueOf(held.func_77978_p());
            for (String line : new String[] {"/tm armorcheck", "/tm armorprogress init", "/tm armorcompare"}) {
                TestGame.server.executeCommand(player, line);
            }
            // Copied into a new list so the NBT line can be appended.
            List<String> lines = new ArrayList<>(TestGame.texts(player.chat));
            lines.add("NBT unchanged: " + before.equals(String.valueOf(held.func_77978_p())));
            return lines;
        }

        private static ItemStack chestplate() {
            return ArmorStacks.chestplate(ArmorStacks.modifier("reinforced", 1, 0));
        }
    }

    /** Loads the mod, the stand-ins and these tests again (fresh static state), never finding the hidden class. */
    private static final class FreshClasses extends URLClassLoader {
        private final String hidden;

        FreshClasses(String hidden) {
            super(new URL[] {root(TinkersMaster.class), root(ArmorIntegrationOffTest.class)},
                    ArmorIntegrationOffTest.class.getClassLoader());
            this.hidden = hidden;
        }

        private static URL root(Class<?> type) {
            // The code source location is the directory or jar the class came from, so those two
            // roots are loaded a second time.
            return type.getProtectionDomain().getCodeSource().getLocation();
        }

        /**
         * Child-first order: the hidden name always fails, a class already defined here is reused,
         * a class file under the two roots is defined again by this loader, and only the rest goes
         * to the parent. If parent-first order were used, the parent would hand back its already
         * started copies.
         */
        @Override
        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name.equals(hidden)) {
                throw new ClassNotFoundException(name);
            }
            Class<?> type = findLoadedClass(name);
            if (type == null && findResource(name.replace('.', '/') + ".class") != null) {
                type = findClass(name);
            }
            return type != null ? type : super.loadClass(name, resolve);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> play(String hiddenClass, boolean holdArmor) throws Exception {
        // Initialising Game through the fresh loader makes every class it touches resolve through
        // that loader too.
        Class<?> game = Class.forName(Game.class.getName(), true, new FreshClasses(hiddenClass));
        return (List<String>) game.getMethod("play", boolean.class).invoke(null, holdArmor);
    }

    /**
     * Package-visible so that ArmorWithoutConstructsArmoryTest can reuse it.
     */
    static void assertLines(List<String> lines, String... expected) {
        for (String line : expected) {
            assertTrue(line + " in " + lines, lines.contains(line));
        }
    }

    @Test
    public void aMissingTinkersArmorClassTurnsTheIntegrationOff() throws Exception {
        // With a tool held, the armor mod is detected but the integration is inactive: nothing
        // counts as supported armor, init and compare are refused, and the stack's NBT is left as
        // it was.
        assertLines(play("c4.conarm.lib.tinkering.TinkersArmor", false), "Armor mod detected: true",
                "Integration active: false", "Supported armor: false", "Slot: NONE",
                "This item does not support armor progress", "Both items must be supported armor", "NBT unchanged: true");
    }
}
