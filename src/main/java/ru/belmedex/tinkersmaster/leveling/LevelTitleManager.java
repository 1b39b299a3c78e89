/*
 * Turns a tool level into a rank title from a list in level_titles.json, adding a repeat marker
 * once the level runs past the list's end. load reads the file into the static config that
 * getTitle uses, merges in missing defaults and rewrites the file when anything was added; reload
 * wraps load with a success flag. Titles are picked by level modulo list size, and the quotient
 * decides the repeat marker: plus signs, a number or a roman numeral.
 */
package ru.belmedex.tinkersmaster.leveling;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ru.belmedex.tinkersmaster.TinkersMaster;

public final class LevelTitleManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static LevelTitlesConfig config = defaults();

    private LevelTitleManager() {
    }

    public static void load(File configDir) {
        File file = new File(configDir, "level_titles.json");
        if (!file.exists()) {
            config = defaults();
            write(file, config);
            TinkersMaster.LOGGER.info("Created default level_titles.json with {} ranks.", config.titles.size());
            return;
        }

        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            LevelTitlesConfig loaded = GSON.fromJson(reader, LevelTitlesConfig.class);
            // An empty titles list is rejected here because getTitle divides by the list size.
            if (loaded == null || loaded.titles == null || loaded.titles.isEmpty()) {
                config = defaults();
                write(file, config);
                TinkersMaster.LOGGER.warn("level_titles.json was empty. Restored defaults.");
                return;
            }
            config = loaded;
            // Values already in the file win; only missing or invalid fields are filled, and the
            // file is rewritten only when something changed.
            boolean changed = sanitizeAndMergeDefaults(config);
            if (changed) {
                write(file, config);
                TinkersMaster.LOGGER.info("level_titles.json was updated with missing default fields/titles.");
            }
            TinkersMaster.LOGGER.info("Loaded level_titles.json with {} ranks. Repeat mode={}", config.titles.size(), config.repeatMode);
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to read level_titles.json. Falling back to defaults.", e);
            config = defaults();
            // Defaults go to a separate file, so the unreadable level_titles.json is not
            // overwritten and is read again on the next load.
            write(new File(configDir, "level_titles.generated_after_error.json"), config);
        }
    }

    /**
     * load handles its own read errors, so this returns true even after a parse failure; false
     * comes only from an exception escaping load.
     */
    public static boolean reload(File configDir) {
        try {
            load(configDir);
            TinkersMaster.LOGGER.info("Reloaded level_titles.json");
            return true;
        } catch (Exception exception) {
            TinkersMaster.LOGGER.error("Failed to reload level_titles.json", exception);
            return false;
        }
    }

    public static String getTitle(int level) {
        List<String> titles = config.titles;
        if (titles == null || titles.isEmpty()) {
            // Only the list falls back here; repeatMode and repeatPlusLimit still come from
            // config.
            titles = defaults().titles;
        }

        // Example with 10 titles: level 23 gives index 3 and cycle 2, so the fourth title is used
        // with a second-repeat marker; levels 0 to 9 return a bare title.
        int safeLevel = Math.max(0, level);
        int baseIndex = safeLevel % titles.size();
        int cycle = safeLevel / titles.size();
        String base = titles.get(baseIndex);
        if (cycle <= 0) {
            return base;
        }

        // Matching ignores case and surrounding spaces; any value other than NUMBER or ROMAN, null
        // included, behaves as PLUS.
        String mode = config.repeatMode == null ? "PLUS" : config.repeatMode.trim().toUpperCase();
        if ("NUMBER".equals(mode)) {
            return base + " +" + cycle;
        }
        if ("ROMAN".equals(mode)) {
            // cycle + 1 makes the first repeat read II, the second III, and so on.
            return base + " " + toRoman(cycle + 1);
        }
        // Limits below 1 act as 1. With limit 5, cycle 3 gives the title followed by +++, while
        // cycle 7 gives the title followed by " +7", as in NUMBER mode.
        int plusLimit = Math.max(1, config.repeatPlusLimit);
        if (cycle <= plusLimit) {
            StringBuilder pluses = new StringBuilder(base);
            for (int i = 0; i < cycle; i++) {
                pluses.append('+');
            }
            return pluses.toString();
        }

        return base + " +" + cycle;
    }

    /**
     * Brings a loaded config up to the current shape and reports whether it now differs from what
     * was read: the version is forced to 2, a blank repeatMode becomes PLUS and a non-positive
     * limit becomes 5.
     */
    private static boolean sanitizeAndMergeDefaults(LevelTitlesConfig current) {
        boolean changed = false;
        LevelTitlesConfig def = defaults();

        if (current.configVersion == null || !"2".equals(current.configVersion)) {
            current.configVersion = "2";
            changed = true;
        }
        if (current.repeatMode == null || current.repeatMode.trim().isEmpty()) {
            current.repeatMode = def.repeatMode;
            changed = true;
        }
        if (current.repeatPlusLimit <= 0) {
            current.repeatPlusLimit = def.repeatPlusLimit;
            changed = true;
        }

        if (current.titles == null) {
            current.titles = def.titles;
            return true;
        }

        // A list shorter than the defaults gains the default titles from its own length onward: a
        // file with 3 titles keeps them and receives defaults from the fourth on. Longer lists are
        // left as they are.
        for (int i = current.titles.size(); i < def.titles.size(); i++) {
            current.titles.add(def.titles.get(i));
            changed = true;
        }
        return changed;
    }

    private static void write(File file, LevelTitlesConfig data) {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to write level title config {}", file.getName(), e);
        }
    }

    /**
     * Built fresh on each call, so callers can modify the returned config without affecting any
     * other.
     */
    private static LevelTitlesConfig defaults() {
        LevelTitlesConfig cfg = new LevelTitlesConfig();
        cfg.configVersion = "2";
        cfg.repeatMode = "PLUS";
        cfg.repeatPlusLimit = 5;
        cfg.titles.addAll(Arrays.asList(
                "Новичок",
                "Неуклюжий",
                "Удобный",
                "Привыкший",
                "Адепт",
                "Эксперт",
                "Мастер",
                "Гроссмейстер",
                "Героический",
                "Легендарный",
                "Богоподобный",
                "Удивительный",
                "PixelFox",
                "quill",
                "Ironwren",
                "Хакер",
                "Архимастер",
                "Повелитель",
                "Несокрушимый",
                "Непревзойдённый",
                "Верховный",
                "Избранный",
                "Мифический",
                "Вечный",
                "Абсолютный",
                "Вознесённый",
                "Титан",
                "Бессмертный",
                "Хранитель",
                "Властелин",
                "Судьбоносный",
                "Совершенный",
                "Завоеватель",
                "Чемпион",
                "Покоритель",
                "Архонт",
                "Колосс",
                "Вершитель",
                "Магистр",
                "Оракул",
                "Патриарх",
                "Император",
                "Монарх",
                "Верховный Магистр",
                "Владыка",
                "Коронованный",
                "Великий",
                "Небожитель",
                "Полубог",
                "Бессменный",
                "Создатель",
                "Разрушитель",
                "Миротворец",
                "Повелитель миров",
                "Архитектор",
                "Хронист",
                "Вестник",
                "Всевидящий",
                "Хранитель времени",
                "Древний",
                "Первозданный",
                "Абсолют",
                "Сингулярность",
                "Tinkers Master"
        ));
        return cfg;
    }

    /**
     * Greedy conversion: repeatedly subtracts the largest value that fits and appends its symbol,
     * with subtractive pairs such as CM and IV. Example: 14 becomes X then IV, giving XIV. Inputs
     * below 1 are treated as 1.
     */
    private static String toRoman(int number) {
        int[] values = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
        String[] symbols = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};
        StringBuilder result = new StringBuilder();
        int n = Math.max(1, number);
        for (int i = 0; i < values.length; i++) {
            while (n >= values[i]) {
                result.append(symbols[i]);
                n -= values[i];
            }
        }
        return result.toString();
    }
}
