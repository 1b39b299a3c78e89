/*
 * Drives the client tooltip handler through the Forge event bus: each check builds a stack in
 * code, posts an ItemTooltipEvent with chosen LWJGL keys held, and compares the rewritten lines.
 * Keys are pressed only around the post. Page turns happen only on ClientTickEvent posts between
 * key changes, so tapWithShift and tick carry page state from one tooltip to the next within a
 * test. Held keys and TinkersMaster.tooltipModifiersPerPage are shared static state, and
 * releaseKeys puts both back after every test. Tools gain modifiers by passing through the Tool
 * Station step in station: anvil, leaves and torch add Tempering, Lucky Favorite and Light Lover.
 */
package ru.belmedex.tinkersmaster.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c4.conarm.lib.tinkering.TinkersArmor;

import net.minecraft.block.Block;
import net.minecraft.client.resources.I18n;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.leveling.ToolLevelData;
import ru.belmedex.tinkersmaster.leveling.ToolLevelEngine;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorProgressApi;
import ru.belmedex.tinkersmaster.leveling.armor.ArmorStatisticsData;
import ru.belmedex.tinkersmaster.statistics.ToolStatisticsData;
import ru.belmedex.tinkersmaster.util.TemperingUtil;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.tinkering.PartMaterialType;
import slimeknights.tconstruct.library.tinkering.ToolStationStandIn;
import slimeknights.tconstruct.library.tools.ToolCore;
import slimeknights.tconstruct.library.utils.TagUtil;

/** Tool and armor tooltips as the client builds them from ItemTooltipEvent, with keys held and pages turned on ticks. */
public class TooltipClientTest {
    /**
     * Left Alt. The tooltip names it by its LWJGL key name, as the expected "Hold LMENU for
     * statistics" and "Release LMENU to go back" lines show.
     */
    private static final int ALT = Keyboard.KEY_LMENU;

    /**
     * One client game serves the whole class, so registries changed by one test, such as the
     * material registered below, remain for the others.
     */
    @BeforeClass
    public static void startClient() {
        TestGame.start(Side.CLIENT);
    }

    @After
    public void releaseKeys() {
        // Releases every key a test may leave down, then ticks once so the handler sees them all
        // up. Without this, a Shift or page key left held would carry into the next test's
        // tooltips and page state.
        for (int key : new int[] {Keyboard.KEY_LSHIFT, Keyboard.KEY_LCONTROL, ALT, Keyboard.KEY_PRIOR, Keyboard.KEY_NEXT}) {
            Keyboard.setKeyDown(key, false);
        }
        tick();
        // Puts back the page size that the paging test lowers to 2. The other tests' expected
        // lists assume this larger value.
        TinkersMaster.tooltipModifiersPerPage = 12;
    }

    /** The tooltip the game shows for the stack, with these keys held, colour codes removed. */
    private static List<String> tooltip(ItemStack stack, List<String> original, int... keys) {
        // Keys are down only while the event is posted. No tick runs in here, so reading a tooltip
        // never turns a page.
        for (int key : keys) {
            Keyboard.setKeyDown(key, true);
        }
        // Handlers rewrite the list in place, and the lists passed in come from Arrays.asList,
        // which has a fixed size; a mutable copy is needed.
        List<String> lines = new ArrayList<>(original);
        // The player is null, so the handler's output here depends only on the stack, the lines
        // and the key state.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines, false));
        for (int key : keys) {
            Keyboard.setKeyDown(key, false);
        }
        List<String> plain = new ArrayList<>();
        for (String line : lines) {
            plain.add(TextFormatting.func_110646_a(line));
        }
        return plain;
    }

    /**
     * The default incoming tooltip is the single line "Item", which every rewritten view keeps as
     * its first line.
     */
    private static List<String> tooltip(ItemStack stack, int... keys) {
        return tooltip(stack, Arrays.asList("Item"), keys);
    }

    private static void tick() {
        // Only the END phase is posted. Page keys and Shift release take effect here, not during
        // tooltip events.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Holds Shift over ticks and taps the key once (down on one tick, up on the next). */
    private static void tapWithShift(int key) {
        // Shift is left down afterwards. The caller, or releaseKeys, releases it.
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        Keyboard.setKeyDown(key, true);
        // The first tick sees the key down with Shift held and the second sees it up. This
        // completes one press, so exactly one page turn has happened when the method returns.
        tick();
        Keyboard.setKeyDown(key, false);
        tick();
    }

    /** The tool after the Tool Station step with these ingredients. */
    private static ItemStack station(ItemStack tool, Block... ingredients) {
        // Five empty slots. Each ingredient fills the next slot as a stack of 64 with meta 0, so
        // more than five blocks would overflow the table.
        NonNullList<ItemStack> table = NonNullList.withSize(5, ItemStack.field_190927_a);
        for (int i = 0; i < ingredients.length; i++) {
            table.set(i, new ItemStack(Item.func_150898_a(ingredients[i]), 64, 0));
        }
        // A level-0 player with an empty hand performs the step, and the modified tool is returned
        // rather than placed anywhere.
        return ToolStationStandIn.modify(TestGame.player(0, ItemStack.field_190927_a), tool, table);
    }

    @Test
    public void ordinaryViewReplacesTinkersStatLinesWithLevelAndStats() {
        ItemStack tool = TestGame.tool();
        ToolLevelData.setLevel(tool, 2);
        ToolLevelData.setXp(tool, 1500);
        String holdShift = I18n.func_135052_a("tooltip.tool.holdShift");
        String holdCtrl = I18n.func_135052_a("tooltip.tool.holdCtrl");
        String mainhand = I18n.func_135052_a("item.modifiers.mainhand");
        // Shaped like a Tinkers' Construct tooltip: name, a stat line, the two hold hints, a
        // material line, then an attribute header and its value.
        List<String> tinkers = Arrays.asList("Pickaxe", "Durability: 500", holdShift, holdCtrl, "Iron", mainhand, " 3 Attack Damage");

        // The first line is kept. The stat and material lines are replaced by level, XP and free
        // modifiers, then recomputed stats and an Alt hint, and the hold hints and attribute lines
        // follow. At level 2, 1500 XP shows as 1.5k of 2.0k with 500 left.
        assertEquals(Arrays.asList("Pickaxe",
                "Level: " + ToolLevelEngine.getDisplayTitle(2) + " (2)",
                "XP: 1.5k / 2.0k",
                "XP to next level: 500",
                "Free modifiers: 3",
                "",
                "Durability: 500 / 500",
                "Harvest level: Diamond",
                "Mining speed: 6",
                "",
                "Hold LMENU for statistics",
                "",
                holdShift, holdCtrl, mainhand, " 3 Attack Damage"), tooltip(tool, tinkers));
        // With Ctrl the tooltip stays as Tinkers' Construct built it.
        assertEquals(tinkers, tooltip(tool, tinkers, Keyboard.KEY_LCONTROL));
    }

    @Test
    public void numbersAreShortenedGroupedAndTrimmed() {
        // Harvest level 7 has no named tier, so it prints as "Level 7". The speed 12.4 keeps its
        // one decimal, while 6 elsewhere prints with none.
        ItemStack tool = ToolCore.createStack(TestGame.PICKAXE, 500, 12.4F, 7, 0);
        ToolLevelData.setLevel(tool, 21);
        ToolLevelData.setXp(tool, 2345678);
        List<String> lines = tooltip(tool);
        // At level 21 the requirement shortens to 1.05B. The 2,345,678 XP held becomes 2.35M, and
        // the remainder of about 1.046B also rounds to 1.05B.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList(
                "XP: 2.35M / 1.05B", "XP to next level: 1.05B", "Harvest level: Level 7", "Mining speed: 12.4")));

        ItemStack fresh = TestGame.tool();
        // 999.9 is cut to 999, not rounded. It exceeds the 500 needed at level 0, yet setting XP
        // alone does not raise the level, and the remainder is clamped at 0 instead of going
        // negative.
        ToolLevelData.setXp(fresh, 999.9);
        assertTrue(tooltip(fresh).contains("XP: 999 / 500"));
        assertTrue(tooltip(fresh).contains("XP to next level: 0"));

        ItemStack used = TestGame.tool();
        // 1234 blocks show that counts are grouped with a space ("1 234") instead of being
        // shortened like XP.
        for (int i = 0; i < 1234; i++) {
            ToolStatisticsData.incrementBlocksMined(used);
        }
        ToolStatisticsData.recordDamageDealt(used, 2.5);
        // Alt replaces everything after the first line with the statistics view. A single hit of
        // 2.5 is both the total and the highest.
        assertEquals(Arrays.asList("Item", "Statistics",
                "Total XP gained: 0",
                "Full repairs: 0",
                "Blocks mined: 1 234",
                "",
                "Advanced statistics",
                "Total damage: 2.5",
                "Highest hit: 2.5",
                "",
                "Release LMENU to go back"), tooltip(used, ALT));
    }

    @Test
    public void temperingLinesShowRepairsBonusesAndBrokenMark() {
        // The anvil adds Tempering. That takes one free modifier, 3 becoming 2, and puts the
        // repairs line directly after it at index 5.
        ItemStack tool = station(TestGame.tool(), Blocks.ANVIL);
        List<String> fresh = tooltip(tool);
        assertEquals("Free modifiers: 2", fresh.get(4));
        assertEquals("Tempering repairs: 0 / " + TemperingUtil.getMaxRepairs(), fresh.get(5));
        assertEquals("", fresh.get(6));

        // Once repairs are set and the tool is marked broken, a bonus line and a broken notice
        // follow the repairs line, at indexes 6 and 7.
        TemperingUtil.setRepairs(tool, 5);
        TemperingUtil.markBroken(tool);
        List<String> tempered = tooltip(tool);
        assertEquals("Tempering repairs: 5 / " + TemperingUtil.getMaxRepairs(), tempered.get(5));
        assertEquals("Tempering: +10% durability, +10% mining speed, +10% attack", tempered.get(6));
        assertEquals("Broken: repair it fully to count a tempering repair", tempered.get(7));

        // A tool without Tempering shows no tempering text at all.
        assertFalse(tooltip(TestGame.tool()).toString().contains("Tempering"));
    }

    @Test
    public void luckyFavoriteWarnsWhenReinforcedIsOnTheSameTool() {
        String warning = "Lucky Favorite does not work together with Reinforced";
        // Leaves give Lucky Favorite, which alone raises no warning.
        ItemStack lucky = station(TestGame.tool(), Blocks.LEAVES);
        assertFalse(tooltip(lucky).contains(warning));
        // An anonymous Modifier with the id reinforced and an empty effect is enough to put that
        // id on the tool.
        new Modifier("reinforced") {
            @Override
            public void applyEffect(NBTTagCompound root, NBTTagCompound modifierTag) {
            }
        }.apply(lucky);
        // Even the Ctrl view, which otherwise keeps the incoming lines, gets the warning appended
        // as its last line.
        List<String> lines = tooltip(lucky, Keyboard.KEY_LCONTROL);
        assertEquals(warning, lines.get(lines.size() - 1));
    }

    @Test
    public void shiftPagesTurnWithPageKeysWrapAroundAndResetWhenShiftIsReleased() {
        // With two modifiers per page, the three modifiers from leaves, anvil and torch split into
        // pages 1 and 2.
        TinkersMaster.tooltipModifiersPerPage = 2;
        ItemStack tool = station(TestGame.tool(), Blocks.LEAVES, Blocks.ANVIL, Blocks.TORCH);
        assertEquals(Arrays.asList("Item", "Material properties", "- None", "", "Modifiers", "- Light Lover", "- Lucky Favorite",
                "", "Page 1 / 2", "PRIOR / NEXT to change page", "", "Hold Ctrl for materials"),
                tooltip(tool, Keyboard.KEY_LSHIFT));

        tapWithShift(Keyboard.KEY_NEXT);
        List<String> second = tooltip(tool, Keyboard.KEY_LSHIFT);
        // Page 2 holds only Tempering, so the blank line and page footer move up one place; the
        // footer index is 7 here and 8 on page 1.
        assertEquals(Arrays.asList("- Tempering", "", "Page 2 / 2"), second.subList(5, 8));
        // NEXT on the last page wraps to page 1, and PRIOR from page 1 wraps back to page 2.
        tapWithShift(Keyboard.KEY_NEXT);
        assertEquals("Page 1 / 2", tooltip(tool, Keyboard.KEY_LSHIFT).get(8));
        tapWithShift(Keyboard.KEY_PRIOR);
        assertEquals("Page 2 / 2", tooltip(tool, Keyboard.KEY_LSHIFT).get(7));
        // A key held over several ticks turns one page only.
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
        Keyboard.setKeyDown(Keyboard.KEY_NEXT, true);
        tick();
        tick();
        Keyboard.setKeyDown(Keyboard.KEY_NEXT, false);
        tick();
        assertEquals("Page 1 / 2", tooltip(tool, Keyboard.KEY_LSHIFT).get(8));
        // Releasing Shift goes back to the first page; another stack starts at its first page.
        tapWithShift(Keyboard.KEY_NEXT);
        Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
        tick();
        assertEquals("Page 1 / 2", tooltip(tool, Keyboard.KEY_LSHIFT).get(8));
        tapWithShift(Keyboard.KEY_NEXT);
        // A stack with other stats, prepared the same way, opens on page 1 even though the first
        // tool was just turned to page 2.
        ItemStack other = station(ToolCore.createStack(TestGame.PICKAXE, 400, 6.0F, 3, 3), Blocks.LEAVES, Blocks.ANVIL, Blocks.TORCH);
        assertEquals("Page 1 / 2", tooltip(other, Keyboard.KEY_LSHIFT).get(8));
    }

    @Test
    public void shiftViewListsMaterialTraitsApartFromModifiers() {
        // Iron carries the tm_tempering trait, so Tempering reaches the tool through its material
        // instead of being added as a modifier.
        TinkerRegistry.registerMaterial(new Material("iron").addTrait(TinkerRegistry.getTrait("tm_tempering")));
        ItemStack tool = ToolCore.createStack(new ToolCore(new PartMaterialType()), 500, 6.0F, 3, 3);
        // The tool's base materials tag list gets the entry "iron", which links the tool to the
        // material registered above.
        TagUtil.getBaseMaterialsTagList(tool).func_74742_a(new NBTTagString("iron"));
        List<String> lines = tooltip(station(tool, Blocks.ANVIL, Blocks.TORCH), Keyboard.KEY_LSHIFT);
        // Anvil and torch were both applied, yet only Light Lover is listed under Modifiers;
        // Tempering appears once, under material properties.
        assertEquals(Arrays.asList("Item", "Material properties", "- Tempering", "", "Modifiers", "- Light Lover", ""),
                lines.subList(0, 7));
    }

    @Test
    public void armorTooltipHasOrdinaryShiftAndStatisticsViews() {
        ItemStack armor = armor();
        ArmorProgressApi.setLevel(armor, 3);
        ArmorProgressApi.setExperience(armor, 1234);
        ArmorProgressApi.setFreeModifiers(armor, 2);
        ArmorStatisticsData.addDamageReceived(armor, 7.25);
        ArmorStatisticsData.addWornTicks(armor, 1801220);
        List<String> original = Arrays.asList("Chestplate", "Defense 2.5");

        // Indexes 2 and 3, the XP lines, are not checked. Durability, defense and toughness come
        // from the Stats tag built in armor(), and durability shows as full.
        List<String> ordinary = tooltip(armor, original);
        assertEquals(Arrays.asList("Chestplate", "Level: " + ToolLevelEngine.getDisplayTitle(3) + " (3)"), ordinary.subList(0, 2));
        assertEquals(Arrays.asList("Free modifiers: 2", "", "Durability: 300 / 300", "Defense: 2.5", "Toughness: 1", "",
                "Hold Shift for materials and modifiers", "Hold Ctrl for the full tooltip", "Hold LMENU for statistics"),
                ordinary.subList(4, 13));
        assertEquals(Arrays.asList("Chestplate", "Material properties", "- None", "", "Modifiers", "- None", "",
                "Hold Ctrl for the full tooltip"), tooltip(armor, original, Keyboard.KEY_LSHIFT));
        // Alt takes priority over Shift. 1801220 ticks are 90061 s, or 1 day plus 3661 s, shown as
        // "1d 1h 1min" with the seconds left out once days appear.
        assertEquals(Arrays.asList("Chestplate", "Armor statistics", "", "Damage received: 7.25", "Durability used: 0",
                "Time worn: 1d 1h 1min", "", "Hold Shift for materials and modifiers", "Hold Ctrl for the full tooltip"),
                tooltip(armor, original, ALT, Keyboard.KEY_LSHIFT));
        // With Ctrl the armor tooltip is returned exactly as it came in.
        assertEquals(original, tooltip(armor, original, Keyboard.KEY_LCONTROL));

        ItemStack worn = armor();
        ArmorStatisticsData.addWornTicks(worn, 3700 * 20);
        // 3700 s (74000 ticks) has no day part, so the seconds stay: 1h 1min 40s.
        assertTrue(tooltip(worn, original, ALT).contains("Time worn: 1h 1min 40s"));
    }

    /** A Construct's Armory chestplate with 300 durability, 2.5 defense and 1 toughness. */
    private static ItemStack armor() {
        ItemStack armor = new ItemStack(new TinkersArmor(EntityEquipmentSlot.CHEST));
        // The "Durability: 300 / 300", "Defense: 2.5" and "Toughness: 1" lines read these three
        // keys under Stats.
        NBTTagCompound stats = new NBTTagCompound();
        stats.func_74780_a("Durability", 300);
        stats.func_74780_a("Defense", 2.5);
        stats.func_74780_a("Toughness", 1);
        NBTTagCompound root = new NBTTagCompound();
        root.func_74782_a("Stats", stats);
        armor.func_77982_d(root);
        return armor;
    }
}
