/*
 * Drives the armor subcommands the way a player would, through the server's command executor, and
 * checks the chat lines sent back. Each test makes its own player holding a chestplate from
 * ArmorStacks. It runs a line through run and then matches either the whole reply or selected
 * lines through assertLines. Permission level 0 versus level 2 decides which armorprogress actions
 * are allowed.
 */
package ru.belmedex.tinkersmaster.armor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.belmedex.tinkersmaster.armor.ArmorStacks.chestplate;
import static ru.belmedex.tinkersmaster.armor.ArmorStacks.modifier;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;

/** /tm armorcheck, armorcompare and armorprogress typed by a player holding Construct's Armory armor. */
public class ArmorCommandsTest {
    @BeforeClass
    public static void startMod() {
        TestGame.start();
    }

    private static List<String> run(EntityPlayerMP player, String line) {
        // The same player runs several commands in one test, so chat is cleared first to keep
        // earlier replies out of the result.
        player.chat.clear();
        TestGame.server.executeCommand(player, line);
        return TestGame.texts(player.chat);
    }

    /**
     * Checks membership only, so order and extra lines go untested; assertEquals is used where the
     * whole reply matters.
     */
    private static void assertLines(List<String> lines, String... expected) {
        for (String line : expected) {
            assertTrue(line + " in " + lines, lines.contains(line));
        }
    }

    @Test
    public void armorcheckReportsTheHeldArmorAndFallsBackForAPlainItem() {
        // The first entry is reinforced at level 2 with color 0x123456; the second has no
        // identifier, which gives the malformed entry listed below.
        EntityPlayerMP player = TestGame.player(0, chestplate(modifier("reinforced", 2, 0x123456), modifier(null, 1, 5)));

        // Root keys 5 are Stats, StatsOriginal, TinkerData, Traits and Modifiers; Stats keys 4 are
        // Defense, Toughness, Durability and FreeModifiers; TinkerData keys 2 are Materials and
        // Modifiers. The numbers in brackets are NBT tag ids (10 compound, 9 list, 5 float), and
        // color 0x123456 prints in decimal as 1193046.
        assertLines(run(player, "/tm armorcheck"), "Armor mod detected: true", "Integration active: true",
                "Item: conarm:chestplate", "Supported armor: true", "Slot: CHEST", "NBT present: true", "Root keys: 5",
                "  2. Stats: COMPOUND (10)", "  5. Traits: LIST (9)", "Stats keys: 4", "  1. Defense: FLOAT (5)",
                "StatsOriginal present: true", "TinkerData keys: 2", "Modifiers size: 2", "  [1] COMPOUND (10)",
                "  Identifier: reinforced", "  Level: 2", "  Color: 1193046 (0x00123456)", "  Entry 1",
                "    Identifier: <missing>", "  [0] steady", "Materials size: 3", "  [1] cobalt", "  [0] reinforced");

        // A plain tool has no armor NBT, so the report falls back: supported false, slot NONE, and
        // a placeholder for each missing section.
        player.setMainHand(TestGame.tool());
        List<String> fallback = run(player, "/tm armorcheck");
        assertLines(fallback, "Integration active: true", "Supported armor: false", "Slot: NONE", "NBT present: false",
                "Root keys: 0", "Stats present: false", "Declared element type: END (0)", "  (unavailable)");
        // Thirteen sections print the "(none)" placeholder for this item, which shows that each
        // one falls back rather than being skipped.
        assertEquals(13, Collections.frequency(fallback, "  (none)"));
    }

    @Test
    public void armorcompareSortsModifiersOfBothHandsIntoSameChangedAndOnlyOne() {
        // Main hand: aqua 1, blast 1, crit 2 and one entry with no id. Off hand: aqua 1, blast 3,
        // dense 1. That gives 4 / 3 entries, with the entry that has no id counted as 1 / 0
        // malformed.
        EntityPlayerMP player = TestGame.player(0, chestplate(modifier("aqua", 1, 7), modifier("blast", 1, 7),
                modifier("crit", 2, 7), modifier(null, 1, 7)));
        player.setOffHand(chestplate(modifier("aqua", 1, 7), modifier("blast", 3, 7), modifier("dense", 1, 7)));

        // The exact order is fixed: header, one summary line per hand, the counts, then same,
        // changed and one-sided lines, then the totals and the identical flag.
        assertEquals(Arrays.asList("Armor comparison", "Main hand: conarm:chestplate, slot: CHEST, supported: true",
                "Off hand: conarm:chestplate, slot: CHEST, supported: true", "Modifier entries: 4 / 3",
                "Malformed entries: 1 / 0", "Same: aqua (level=1, color=7 / 0x00000007, count=1)",
                "Changed: blast (level=1, color=7 / 0x00000007, count=1 -> level=3, color=7 / 0x00000007, count=1)",
                "Only in main hand: crit (level=2, color=7 / 0x00000007, count=1)",
                "Only in off hand: dense (level=1, color=7 / 0x00000007, count=1)",
                "Same: 1, changed: 1, only main hand: 1, only off hand: 1", "Identical: false"),
                run(player, "/tm armorcompare"));

        // Two entries of one modifier count as one value of summed level, seen twice.
        player.setMainHand(chestplate(modifier("blast", 1, 7), modifier("blast", 2, 7)));
        // Main hand's blast entries 1 + 2 sum to level 3 with count 2. The off hand's blast 3 has
        // count 1, so blast is still reported changed with equal level and color. tough with level
        // -1 is stored without a level key and shows as <missing>.
        player.setOffHand(chestplate(modifier("blast", 3, 7), modifier("tough", -1, 0)));
        assertLines(run(player, "/tm armorcompare"), "Changed: blast (level=3, color=7 / 0x00000007, count=2"
                + " -> level=3, color=7 / 0x00000007, count=1)", "Only in off hand: tough (level=<missing>, color=0 / 0x00000000, count=1)");

        // The off hand is set from the main-hand stack through func_77946_l; the expected lines
        // show both hands then hold matching modifiers.
        player.setOffHand(player.func_184614_ca().func_77946_l());
        assertLines(run(player, "/tm armorcompare"), "Same: 1, changed: 0, only main hand: 0, only off hand: 0",
                "Identical: true");

        // With a tool in the off hand both hands are still summarised, but the last line refuses
        // the comparison.
        player.setOffHand(TestGame.tool());
        List<String> unsupported = run(player, "/tm armorcompare");
        assertEquals("Both items must be supported armor", unsupported.get(unsupported.size() - 1));
        assertTrue(unsupported.contains("Off hand: slimeknights.tconstruct.library.tools.ToolCore, slot: NONE, supported: false"));

        // With ItemStack.field_190927_a in the off hand the command answers with this single line
        // and no hand summaries.
        player.setOffHand(ItemStack.field_190927_a);
        assertEquals(Collections.singletonList("Hold an item in each hand to compare them"), run(player, "/tm armorcompare"));
    }

    @Test
    public void armorprogressInitialisesAndChangesXpLevelsAndFreeSlots() {
        // An operator at level 2 holding a chestplate with no modifiers; armor keeps that stack so
        // its NBT can be read after the commands.
        EntityPlayerMP op = TestGame.player(2, chestplate());
        ItemStack armor = op.func_184614_ca();

        // Before init, info reports only that progress is missing; init then prints the info block
        // at level 0 with 500 XP needed for level 1.
        assertEquals(Collections.singletonList("Armor progress is not initialized"), run(op, "/tm armorprogress"));
        assertEquals(Arrays.asList("Armor progress initialized", "Armor progress", "Data version: 1 (current: 1)",
                "Level: 0", "Experience: 0 / 500", "Experience to next level: 500", "Free modifiers: 0"),
                run(op, "/tm armorprogress init"));
        // A second init does not reset anything; only its first line is checked.
        assertEquals("Armor progress was already initialized", run(op, "/tm armorprogress init").get(0));

        // 500 + 1000 reach level 2, 100 is left toward the 2000 of level 3.
        assertLines(run(op, "/tm armorprogress addxp 1600"), "Added 1600 XP: now 100 XP, level 2", "Levels gained: 2",
                "Experience: 100 / 2000", "Free modifiers: 2");
        // setxp replaces the 100 left from before: 4500 minus the 2000 for level 3 leaves 2500 of
        // the 4000 needed for level 4, so one level is gained and there is one more free modifier.
        assertLines(run(op, "/tm armorprogress setxp 4500"), "Set XP to 4500: now 2500 XP, level 3", "Levels gained: 1",
                "Experience: 2500 / 4000", "Free modifiers: 3");
        // resetxp clears progress toward the next level but keeps level 3.
        assertLines(run(op, "/tm armorprogress resetxp"), "XP reset, level 3", "Experience: 0 / 4000");
        // An unknown action prints only the usage line.
        assertEquals(Collections.singletonList("Usage: /tm armorprogress <info|init|addxp|setxp|resetxp> [amount]"),
                run(op, "/tm armorprogress levelup"));

        NBTTagCompound tag = armor.func_77978_p();
        // Stats FreeModifiers is the chestplate's own 3 plus 3 from levels, while StatsOriginal
        // keeps 3; the bonus is carried by a tm_level_slots entry at level 3.
        assertEquals(6, tag.func_74775_l("Stats").func_74762_e("FreeModifiers"));
        assertEquals(3, tag.func_74775_l("StatsOriginal").func_74762_e("FreeModifiers"));
        assertEquals("{Offset:3,color:0,identifier:\"tm_level_slots\",level:3}", tag.func_150295_c("Modifiers", 10).func_150305_b(0).toString());
        // The level lives in the item's own NBT, under TinkersMaster and then Progress.
        assertEquals(3L, tag.func_74775_l("TinkersMaster").func_74775_l("Progress").func_74763_f("Level"));
    }

    @Test
    public void armorprogressRefusesChangesWithoutLevelTwoOrAValidAmount() {
        // The same chestplate goes to a level 0 player and a level 2 operator; neither stack may
        // change.
        EntityPlayerMP user = TestGame.player(0, chestplate());
        EntityPlayerMP op = TestGame.player(2, chestplate());
        for (String action : new String[] {"init", "addxp 5", "setxp 5", "resetxp"}) {
            // Every action that changes progress is refused for a level 0 player with the generic
            // permission key, which stays untranslated in the captured chat.
            assertEquals(Collections.singletonList("commands.generic.permission"), run(user, "/tm armorprogress " + action));
        }
        assertEquals(Collections.singletonList("An amount is required"), run(op, "/tm armorprogress addxp"));
        assertEquals(Collections.singletonList("An amount is required"), run(op, "/tm armorprogress setxp"));
        // Negative, non-numeric and beyond-long amounts are all rejected, and the text is echoed
        // back as given.
        assertEquals(Collections.singletonList("Invalid amount: -5"), run(op, "/tm armorprogress addxp -5"));
        assertEquals(Collections.singletonList("Invalid amount: lots"), run(op, "/tm armorprogress setxp lots"));
        assertEquals(Collections.singletonList("Invalid amount: 99999999999999999999"),
                run(op, "/tm armorprogress addxp 99999999999999999999"));
        // Comparing with a freshly built chestplate's tag shows that none of the refused commands
        // wrote anything.
        assertEquals(chestplate().func_77978_p(), user.func_184614_ca().func_77978_p());
        assertEquals(chestplate().func_77978_p(), op.func_184614_ca().func_77978_p());
    }
}
