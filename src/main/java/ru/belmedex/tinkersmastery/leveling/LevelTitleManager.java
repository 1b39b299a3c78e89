/*
 * Maps a tool level to a rank title taken from level_titles.json, which is held in one shared
 * static config. load reads the file, fills in missing settings, appends any default titles beyond
 * the end of the file's list, and writes the file back only when something changed. getTitle
 * cycles through the title list and marks each repeat according to repeatMode.
 */
package ru.belmedex.tinkersmastery.leveling;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import ru.belmedex.tinkersmastery.TinkersMastery;

public final class LevelTitleManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults so getTitle works before load has run.
     */
    private static LevelTitlesConfig config = defaults();

    private LevelTitleManager() {}

    public static void load(File dir) {
        File file = new File(dir, "level_titles.json");
        if (!file.exists()) {
            config = defaults();
            write(file, config);
            TinkersMastery.LOGGER.info("Created default level_titles.json with {} ranks.", config.titles.size());
            return;
        }

        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            LevelTitlesConfig loaded = GSON.fromJson(reader, LevelTitlesConfig.class);
            // An empty list is rejected because getTitle divides by its size.
            if (loaded == null || loaded.titles == null || loaded.titles.isEmpty()) {
                config = defaults();
                write(file, config);
                TinkersMastery.LOGGER.warn("level_titles.json was empty. Restored defaults.");
                return;
            }
            config = loaded;
            // Edits the loaded object in place and reports whether anything was filled in, which
            // decides the rewrite.
            boolean changed = sanitizeAndMergeDefaults(config);
            if (changed) {
                write(file, config);
                TinkersMastery.LOGGER.info("level_titles.json was updated with missing default fields/titles.");
            }
            TinkersMastery.LOGGER.info("Loaded level_titles.json with {} ranks. Repeat mode={}", config.titles.size(), config.repeatMode);
        } catch (Exception e) {
            TinkersMastery.LOGGER.error("Failed to read level_titles.json. Falling back to defaults.", e);
            config = defaults();
            // The unreadable file is kept as it is; the defaults go to a separate file so it is
            // not overwritten.
            write(new File(dir, "level_titles.generated_after_error.json"), config);
        }
    }

    /**
     * The level is clamped to 0 and then split into a title index and a cycle count. With the 64
     * default titles, level 70 gives index 6 and cycle 1: PLUS yields the title followed by "+",
     * NUMBER yields " +1", and ROMAN yields " II". Levels 0 to 63 return the bare title.
     */
    public static String getTitle(int level) {
        List<String> titles = config.titles;
        if (titles == null || titles.isEmpty()) {
            titles = defaults().titles;
        }

        int safeLevel = Math.max(0, level);
        int baseIndex = safeLevel % titles.size();
        int cycle = safeLevel / titles.size();

        String base = titles.get(baseIndex);
        if (cycle <= 0) {
            return base;
        }

        // The mode is trimmed and upper-cased, and any value other than NUMBER or ROMAN takes the
        // PLUS branch.
        String mode = config.repeatMode == null ? "PLUS" : config.repeatMode.trim().toUpperCase();
        if ("NUMBER".equals(mode)) {
            return base + " +" + cycle;
        }
        if ("ROMAN".equals(mode)) {
            // cycle + 1 is used so the first repeat reads as II, with the bare title counting as
            // I.
            return base + " " + toRoman(cycle + 1);
        }

        // Up to the limit (never below 1) the title gets one "+" per cycle; past it, the numeric
        // form is used. With limit 5, cycle 6 gives " +6".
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
     * The version is forced to "2", and a blank mode or a non-positive plus limit is reset to the
     * default. The mode's value itself is not checked. Titles are merged by position: a custom
     * list of 10 entries gets default entries 10 to 63 appended, while longer lists are kept as
     * they are.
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

        for (int i = current.titles.size(); i < def.titles.size(); i++) {
            current.titles.add(def.titles.get(i));
            changed = true;
        }
        return changed;
    }

    /**
     * Errors are logged with the file name and swallowed.
     */
    private static void write(File file, LevelTitlesConfig data) {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            TinkersMastery.LOGGER.error("Failed to write level title config {}", file.getName(), e);
        }
    }

    /**
     * Builds a new instance on each call; the list is mutable so that sanitizeAndMergeDefaults can
     * append to it.
     */
    private static LevelTitlesConfig defaults() {
        LevelTitlesConfig cfg = new LevelTitlesConfig();
        cfg.configVersion = "2";
        cfg.repeatMode = "PLUS";
        cfg.repeatPlusLimit = 5;

        cfg.titles.addAll(Arrays.asList(
                "Новичок", "Неуклюжий", "Удобный", "Привыкший", "Адепт",
                "Эксперт", "Мастер", "Гроссмейстер", "Героический", "Легендарный",
                "Богоподобный", "Удивительный", "PixelWren", "tovo", "Mossfinch",
                "Хакер", "Архимастер", "Повелитель", "Несокрушимый", "Непревзойдённый",
                "Верховный", "Избранный", "Мифический", "Вечный", "Абсолютный",
                "Вознесённый", "Титан", "Бессмертный", "Хранитель", "Властелин",
                "Судьбоносный", "Совершенный", "Завоеватель", "Чемпион", "Покоритель",
                "Архонт", "Колосс", "Вершитель", "Магистр", "Оракул",
                "Патриарх", "Император", "Монарх", "Верховный Магистр", "Владыка",
                "Коронованный", "Великий", "Небожитель", "Полубог", "Бессменный",
                "Созидатель", "Разрушитель", "Миротворец", "Повелитель миров", "Архитектор",
                "Хронист", "Вестник", "Всевидящий", "Хранитель времени", "Древний",
                "Первозданный", "Абсолют", "Сингулярность", "Tinkers Master"
        ));
        return cfg;
    }

    /**
     * Greedy conversion from the largest value down; for example, 14 takes X and then IV, giving
     * "XIV". Inputs below 1 are treated as 1.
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
