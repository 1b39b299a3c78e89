/*
 * Builds the chat text shown when a tool reaches a new level, from templates in
 * level_messages.json inside the directory given to load. load and reload replace the static
 * config that formatMessage reads; until the first load it holds the built-in defaults. A missing
 * file, or one without a messages map, is rewritten with defaults, while an unreadable file only
 * switches memory to defaults and is not touched.
 */
package ru.belmedex.tinkersmaster.leveling;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ru.belmedex.tinkersmaster.TinkersMaster;

public final class LevelMessageManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared state read by formatMessage; each load replaces it whole rather than merging into the
     * previous contents.
     */
    private static LevelMessagesConfig config = defaults();

    private LevelMessageManager() {
    }

    public static void load(File configDir) {
        File file = new File(configDir, "level_messages.json");
        if (!file.exists()) {
            config = defaults();
            write(file, config);
            return;
        }

        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            LevelMessagesConfig loaded = GSON.fromJson(reader, LevelMessagesConfig.class);
            // A file that parses to nothing or lacks the messages key is treated like a missing
            // one and overwritten with defaults.
            if (loaded == null || loaded.messages == null) {
                config = defaults();
                write(file, config);
                return;
            }
            config = loaded;
            // A blank defaultMessage is patched only in memory; the file on disk keeps its blank
            // value.
            if (config.defaultMessage == null || config.defaultMessage.trim().isEmpty()) {
                config.defaultMessage = defaults().defaultMessage;
            }
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to read level_messages.json. Falling back to defaults.", e);
            config = defaults();
        }
    }

    /**
     * load logs and recovers from read and write errors itself, so this returns true even when the
     * file could not be parsed; false comes only from an exception escaping load.
     */
    public static boolean reload(File configDir) {
        try {
            load(configDir);
            TinkersMaster.LOGGER.info("Reloaded level_messages.json");
            return true;
        } catch (Exception exception) {
            TinkersMaster.LOGGER.error("Failed to reload level_messages.json", exception);
            return false;
        }
    }

    public static String formatMessage(int level, String toolName, String rankName) {
        // Negative levels clamp to 0 and look up key "0", which the defaults do not define, so
        // they get defaultMessage.
        String key = String.valueOf(Math.max(0, level));
        String template = null;
        if (config.messages != null) {
            template = config.messages.get(key);
        }
        // Whitespace-only templates count as absent. Example with defaults: level 3 uses the "3"
        // template with {tool} and {rank} filled, while level 7 has no entry and uses
        // defaultMessage with {level} set to 7.
        if (template == null || template.trim().isEmpty()) {
            template = config.defaultMessage == null ? defaults().defaultMessage : config.defaultMessage;
        }
        return template
                .replace("{tool}", safe(toolName))
                .replace("{rank}", safe(rankName))
                .replace("{level}", String.valueOf(Math.max(0, level)));
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    private static void write(File file, LevelMessagesConfig data) {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            TinkersMaster.LOGGER.error("Failed to write level_messages.json", e);
        }
    }

    private static LevelMessagesConfig defaults() {
        LevelMessagesConfig cfg = new LevelMessagesConfig();
        cfg.defaultMessage = "{tool} достиг ранга {rank}! Уровень: {level}.";
        cfg.messages.put("1", "Поздравляем! Вы привыкли к инструменту {tool}. Новый ранг: {rank}.");
        cfg.messages.put("2", "{tool} стал эффективнее. Новый ранг: {rank}.");
        cfg.messages.put("3", "{tool} словно становится продолжением вашей руки. Ранг: {rank}.");
        cfg.messages.put("4", "Ваше мастерство владения {tool} растёт. Ранг: {rank}.");
        cfg.messages.put("5", "Теперь вы уверенно используете {tool}. Ранг: {rank}.");
        cfg.messages.put("6", "Вы освоили {tool}! Ранг: {rank}.");
        return cfg;
    }
}
