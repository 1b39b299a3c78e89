/*
 * Checks the leveling rules and the three config loaders against their shared static state. It
 * covers the XP cost per level, how addXp pays levels off, how titles repeat past a 64-entry list,
 * and how level messages fall back to defaults. It also covers what each loader writes or keeps
 * when its file is missing, partial, null-valued or broken. Loader tests point XpConfigLoader,
 * LevelTitleManager and LevelMessageManager at fresh temporary folders, so every load replaces the
 * values the rest of the game reads. Tests that change TinkersMaster's tuning fields restore them
 * in finally blocks.
 */
package ru.belmedex.tinkersmaster.leveling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.belmedex.tinkersmaster.TestGame;
import ru.belmedex.tinkersmaster.TinkersMaster;

/** The XP formula, the level-up loop, titles, messages and what the loaders make of their files. */
public class LevelRulesAndConfigFilesTest {
    /**
     * The config folder the started mod reads; used only to restore loader state once this class
     * is done.
     */
    private static File liveConfigDir;

    @BeforeClass
    public static void startMod() {
        TestGame.start();
        liveConfigDir = new File(TestGame.gameDir, "config/tinkersmaster");
    }

    /**
     * The loaders keep what they last read in static fields, so without this reload the temporary
     * test files would stay in force for later test classes.
     */
    @AfterClass
    public static void reloadLiveFiles() {
        XpConfigLoader.reloadXp(liveConfigDir);
        LevelTitleManager.load(liveConfigDir);
        LevelMessageManager.load(liveConfigDir);
    }

    /**
     * Each call makes a new, empty folder under the game folder, so a loader test starts with no
     * config file and no file from an earlier test.
     */
    private static File freshDir() throws IOException {
        return Files.createTempDirectory(TestGame.gameDir.toPath(), "cfg").toFile();
    }

    private static File write(File dir, String name, String json) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Builds a titles file with exactly 64 entries, T0 to T63, so one title cycle is 64 levels:
     * level 130 is cycle 2 with title T2, and level 65 is cycle 1 with title T1.
     */
    private static String titlesJson(String mode, int plusLimit) {
        StringBuilder json = new StringBuilder("{\"repeatMode\": \"" + mode + "\", \"repeatPlusLimit\": " + plusLimit
                + ", \"titles\": [");
        for (int i = 0; i < 64; i++) {
            json.append(i == 0 ? "" : ", ").append("\"T").append(i).append('"');
        }
        return json.append("]}").toString();
    }

    @Test
    public void xpToNextLevelFollowsFormulaWithinBounds() {
        // Each level doubles the cost: 500 at level 0, 1000 at level 1, 4000 at level 3. A
        // negative level costs the same as level 0, and a very high level is capped at
        // Long.MAX_VALUE / 4.
        assertEquals(500L, ToolLevelEngine.getXpToNext(0));
        assertEquals(1000L, ToolLevelEngine.getXpToNext(1));
        assertEquals(4000L, ToolLevelEngine.getXpToNext(3));
        assertEquals(500L, ToolLevelEngine.getXpToNext(-4));
        assertEquals(Long.MAX_VALUE / 4L, ToolLevelEngine.getXpToNext(200));
        // With the multiplier lowered to 0.5, level 5 still costs 500, the level-0 amount; the
        // field is shared by all tests, so it is put back in finally.
        double multiplier = TinkersMaster.classicXpMultiplier;
        TinkersMaster.classicXpMultiplier = 0.5D;
        try {
            assertEquals(500L, ToolLevelEngine.getXpToNext(5));
        } finally {
            TinkersMaster.classicXpMultiplier = multiplier;
        }
    }

    @Test
    public void levelUpLoopPaysEachLevelAndStopsAfterHundredLevels() {
        ItemStack tool = TestGame.tool();
        // Zero and negative amounts change nothing, and XP stays 0.
        ToolLevelEngine.addXp(tool, null, 0.0D, "none");
        ToolLevelEngine.addXp(tool, null, -20.0D, "none");
        assertEquals(0.0D, ToolLevelData.getXp(tool), 0.0D);

        // 3499 XP at level 0 pays 500 for level 1 and 1000 for level 2, leaving 1999, short of the
        // 2000 level 3 would cost; the tool's starting free modifiers plus one per level give 5.
        ToolLevelEngine.addXp(tool, null, 3499.0D, "test");
        assertEquals(2, ToolLevelData.getLevel(tool));
        assertEquals(1999.0D, ToolLevelData.getXp(tool), 1e-9);
        assertEquals(5, ToolLevelEngine.getFreeModifiers(tool));

        ItemStack cheap = TestGame.tool();
        int base = TinkersMaster.classicBaseXp;
        double multiplier = TinkersMaster.classicXpMultiplier;
        double bonus = TinkersMaster.xpBonusPerLevel;
        // With a base of 1, a multiplier of 1 and no per-level bonus, every level costs 1, so 250
        // XP could buy 250 levels.
        TinkersMaster.classicBaseXp = 1;
        TinkersMaster.classicXpMultiplier = 1.0D;
        TinkersMaster.xpBonusPerLevel = 0.0D;
        try {
            ToolLevelEngine.addXp(cheap, null, 250.0D, "test");
        } finally {
            TinkersMaster.classicBaseXp = base;
            TinkersMaster.classicXpMultiplier = multiplier;
            TinkersMaster.xpBonusPerLevel = bonus;
        }
        // One addXp call stops after 100 levels: 100 of the 250 are spent, 150 stay as XP, and
        // free modifiers rise by 100 to 103.
        assertEquals(100, ToolLevelData.getLevel(cheap));
        assertEquals(150.0D, ToolLevelData.getXp(cheap), 1e-9);
        assertEquals(103, ToolLevelEngine.getFreeModifiers(cheap));
    }

    @Test
    public void titlesRepeatAsPlusNumberOrRoman() throws IOException {
        File dir = freshDir();
        write(dir, "level_titles.json", titlesJson("PLUS", 2));
        LevelTitleManager.load(dir);
        // PLUS with a limit of 2: level 64 is cycle 1 with one plus, 130 is cycle 2 with two, and
        // 192 is cycle 3, over the limit, so it is written as " +3". A negative level gives the
        // first title.
        assertEquals("T63", LevelTitleManager.getTitle(63));
        assertEquals("T0+", LevelTitleManager.getTitle(64));
        assertEquals("T2++", LevelTitleManager.getTitle(130));
        assertEquals("T0 +3", LevelTitleManager.getTitle(192));
        assertEquals("T0", LevelTitleManager.getTitle(-5));

        // The mode name is matched regardless of case; NUMBER writes the cycle count after a
        // space, so 65 gives "T1 +1".
        write(dir, "level_titles.json", titlesJson("number", 2));
        LevelTitleManager.load(dir);
        assertEquals("T1 +1", LevelTitleManager.getTitle(65));

        // ROMAN writes the cycle count plus one: 64 is cycle 1, giving II, and 64 * 4 + 5 is cycle
        // 4 with title T5, giving V.
        write(dir, "level_titles.json", titlesJson("ROMAN", 2));
        LevelTitleManager.load(dir);
        assertEquals("T0 II", LevelTitleManager.getTitle(64));
        assertEquals("T5 V", LevelTitleManager.getTitle(64 * 4 + 5));

        // An unknown mode acts as PLUS and a limit of 0 acts as five: cycle 5 still prints five
        // plus signs, while cycle 6 switches to " +6".
        write(dir, "level_titles.json", titlesJson("SPARKLE", 0));
        LevelTitleManager.load(dir);
        assertEquals("T0+++++", LevelTitleManager.getTitle(64 * 5));
        assertEquals("T0 +6", LevelTitleManager.getTitle(64 * 6));
    }

    @Test
    public void messagesFallBackToDefaultMessage() throws IOException {
        File dir = freshDir();
        // A blank defaultMessage and an empty level-8 entry are both passed over for the built-in
        // default text; the level-7 template fills {tool}, {level} and {rank}.
        write(dir, "level_messages.json", "{\"defaultMessage\": \" \", \"messages\": "
                + "{\"7\": \"{tool} reached {level} as {rank}\", \"8\": \"\"}}");
        LevelMessageManager.load(dir);
        assertEquals("Axe reached 7 as Adept", LevelMessageManager.formatMessage(7, "Axe", "Adept"));
        assertEquals("Axe достиг ранга Adept! Уровень: 8.", LevelMessageManager.formatMessage(8, "Axe", "Adept"));
        // A level with no entry in the file also gets the built-in default, not a built-in message
        // of its own.
        assertEquals("Axe достиг ранга Adept! Уровень: 1.", LevelMessageManager.formatMessage(1, "Axe", "Adept"));
        // A negative level is shown as 0, and null tool and rank names become empty text.
        assertEquals(" достиг ранга ! Уровень: 0.", LevelMessageManager.formatMessage(-3, null, null));
    }

    @Test
    public void xpLoaderHandlesMissingPartialAndMalformedFiles() throws IOException {
        File dir = freshDir();
        File file = new File(dir, "xp_values.json");
        // A missing file is written out with the default table, and the reload reports success;
        // stone is then worth 3.
        assertTrue(XpConfigLoader.reloadXp(dir));
        assertTrue(read(file).contains("\"minecraft:diamond_ore\": 30.0"));
        assertEquals(3.0D, XpConfigLoader.getBlockXp(Blocks.STONE), 0.0D);

        // A partial file is merged with the defaults. Listed blocks override (stone 4), unlisted
        // defaults stay (diamond ore 30), blocks in neither table get defaultBlockXp (7), and a
        // negative value reads as 0.
        write(dir, "xp_values.json", "{\"defaultBlockXp\": 7, \"blocks\": {\"minecraft:stone\": 4, "
                + "\"minecraft:stonebrick\": -2}, \"killBonus\": {}}");
        XpConfigLoader.reloadXp(dir);
        assertEquals(4.0D, XpConfigLoader.getBlockXp(Blocks.STONE), 0.0D);
        assertEquals(30.0D, XpConfigLoader.getBlockXp(Blocks.DIAMOND_ORE), 0.0D);
        assertEquals(7.0D, XpConfigLoader.getBlockXp(Blocks.MOSSY_COBBLESTONE), 0.0D);
        assertEquals(0.0D, XpConfigLoader.getBlockXp(Blocks.STONEBRICK), 0.0D);
        // An omitted rangedDamageMultiplier reads as 1.0, not the default file's 1.1.
        assertEquals(10.0D, XpConfigLoader.getDamageXp(5.0F, true), 1e-9);
        // The merged result, defaults included, is written back to the file.
        assertTrue(read(file).contains("\"minecraft:diamond_ore\": 30.0"));

        // An omitted map reads as empty and gets the default entries; an explicit null map fails the
        // reload and keeps the live values.
        write(dir, "xp_values.json", "{\"blocks\": {\"minecraft:stone\": 5}}");
        XpConfigLoader.reloadXp(dir);
        assertEquals(5.0D, XpConfigLoader.getBlockXp(Blocks.STONE), 0.0D);
        assertTrue(read(file).contains("\"minecraft:ender_dragon\": 5000.0"));
        String nullKillMap = "{\"blocks\": {\"minecraft:stone\": 4}, \"killBonus\": null}";
        write(dir, "xp_values.json", nullKillMap);
        // A failed reload returns false, keeps the values of the last good load (stone 5), and
        // leaves the user's file byte for byte as written.
        assertFalse(XpConfigLoader.reloadXp(dir));
        assertEquals(5.0D, XpConfigLoader.getBlockXp(Blocks.STONE), 0.0D);
        assertEquals(nullKillMap, read(file));

        write(dir, "xp_values.json", "{\"blocks\": {\"minecraft:stone\": 4}, \"killBonus\": {}}");
        XpConfigLoader.reloadXp(dir);
        write(dir, "xp_values.json", "{ not json");
        // Unparsable JSON is handled like the null map: false, old values kept, file untouched.
        assertFalse(XpConfigLoader.reloadXp(dir));
        assertEquals(4.0D, XpConfigLoader.getBlockXp(Blocks.STONE), 0.0D);
        assertEquals("{ not json", read(file));
    }

    @Test
    public void titleLoaderHandlesMissingPartialEmptyAndMalformedFiles() throws IOException {
        File dir = freshDir();
        File file = new File(dir, "level_titles.json");
        // A missing titles file is created with the built-in list.
        LevelTitleManager.load(dir);
        assertTrue(file.isFile());
        assertEquals("Неуклюжий", LevelTitleManager.getTitle(1));

        // A short list keeps its own entries and takes the rest from the built-in list, so a cycle
        // stays 64 levels and 64 gives "Alpha+". An empty repeatMode acts as PLUS, and the
        // completed list is written back.
        write(dir, "level_titles.json", "{\"titles\": [\"Alpha\"], \"repeatMode\": \"\"}");
        LevelTitleManager.load(dir);
        assertEquals("Alpha", LevelTitleManager.getTitle(0));
        assertEquals("Неуклюжий", LevelTitleManager.getTitle(1));
        assertEquals("Alpha+", LevelTitleManager.getTitle(64));
        assertTrue(read(file).contains("\"Tinkers Master\""));

        // An empty list is replaced by the whole built-in list, both in memory and on disk.
        write(dir, "level_titles.json", "{\"titles\": []}");
        LevelTitleManager.load(dir);
        assertEquals("Новичок", LevelTitleManager.getTitle(0));
        assertTrue(read(file).contains("\"Новичок\""));

        // Broken JSON loads the built-in titles and keeps the user's file as is. The generated
        // defaults go to a separate level_titles.generated_after_error.json beside it.
        write(dir, "level_titles.json", "[broken");
        LevelTitleManager.load(dir);
        assertEquals("Новичок", LevelTitleManager.getTitle(0));
        assertEquals("[broken", read(file));
        assertTrue(new File(dir, "level_titles.generated_after_error.json").isFile());
    }

    @Test
    public void messageLoaderHandlesMissingPartialAndMalformedFiles() throws IOException {
        File dir = freshDir();
        File file = new File(dir, "level_messages.json");
        // A missing messages file is created, and level 1 has its own built-in message.
        LevelMessageManager.load(dir);
        assertTrue(file.isFile());
        String firstLevel = "Поздравляем! Вы привыкли к инструменту Axe. Новый ранг: R.";
        assertEquals(firstLevel, LevelMessageManager.formatMessage(1, "Axe", "R"));

        // In a file listing only some levels, those levels use their templates and the rest use
        // the default message.
        write(dir, "level_messages.json", "{\"messages\": {\"2\": \"Two {tool}\"}}");
        LevelMessageManager.load(dir);
        assertEquals("Two Axe", LevelMessageManager.formatMessage(2, "Axe", "R"));
        assertEquals("Axe достиг ранга R! Уровень: 1.", LevelMessageManager.formatMessage(1, "Axe", "R"));

        // A custom defaultMessage with no messages map covers every level, level 1 included.
        write(dir, "level_messages.json", "{\"defaultMessage\": \"{tool}!\"}");
        LevelMessageManager.load(dir);
        assertEquals("Axe!", LevelMessageManager.formatMessage(1, "Axe", "R"));

        // An explicit null map brings back the built-in messages and rewrites the file with them.
        write(dir, "level_messages.json", "{\"defaultMessage\": \"{tool}!\", \"messages\": null}");
        LevelMessageManager.load(dir);
        assertEquals(firstLevel, LevelMessageManager.formatMessage(1, "Axe", "R"));
        assertTrue(read(file).contains("Поздравляем!"));

        // Truncated JSON leaves the file untouched, and level 1 still gets its built-in message.
        write(dir, "level_messages.json", "{\"messages\": ");
        LevelMessageManager.load(dir);
        assertEquals(firstLevel, LevelMessageManager.formatMessage(1, "Axe", "R"));
        assertEquals("{\"messages\": ", read(file));
    }
}
