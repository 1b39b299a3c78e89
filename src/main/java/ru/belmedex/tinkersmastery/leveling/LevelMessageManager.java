/*
 * Loads level-up chat message templates from level_messages.json into one shared static config and
 * fills their placeholders on request. load replaces that config, writing the built-in defaults to
 * disk when the file is missing or has no message map. formatMessage only reads the config, so it
 * works before load has run because the field starts out as defaults.
 */
package ru.belmedex.tinkersmastery.leveling;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ru.belmedex.tinkersmastery.TinkersMastery;

public final class LevelMessageManager {
    /**
     * Pretty printing keeps the generated file readable for hand editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Shared by load and formatMessage; load swaps the whole object rather than editing it.
     */
    private static LevelMessagesConfig config = defaults();

    private LevelMessageManager() {}

    /**
     * On a read or parse failure the defaults are used in memory only and the broken file is left
     * untouched. A blank defaultMessage is repaired in memory but not written back.
     */
    public static void load(File dir) {
        File file = new File(dir, "level_messages.json");
        if (!file.exists()) {
            config = defaults();
            write(file, config);
            return;
        }

        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            LevelMessagesConfig loaded = GSON.fromJson(reader, LevelMessagesConfig.class);
            if (loaded == null || loaded.messages == null) {
                config = defaults();
                write(file, config);
            } else {
                config = loaded;
                if (config.defaultMessage == null || config.defaultMessage.trim().isEmpty()) {
                    config.defaultMessage = defaults().defaultMessage;
                }
            }
        } catch (Exception e) {
            TinkersMastery.LOGGER.error("Failed to read level_messages.json. Falling back to defaults.", e);
            config = defaults();
        }
    }

    /**
     * Looks up the template by the clamped level as a decimal string key. With the defaults, level
     * 3 gives key "3"; level 7 has no entry and falls back to defaultMessage, and a negative level
     * becomes key "0". Blank templates also fall back.
     */
    public static String formatMessage(int level, String toolName, String rankName) {
        String key = String.valueOf(Math.max(0, level));
        String template = null;
        if (config.messages != null) {
            template = config.messages.get(key);
        }
        if (template == null || template.trim().isEmpty()) {
            template = config.defaultMessage == null ? defaults().defaultMessage : config.defaultMessage;
        }
        // String.replace substitutes every occurrence of each placeholder, and null names become
        // empty text.
        return template
                .replace("{tool}", safe(toolName))
                .replace("{rank}", safe(rankName))
                .replace("{level}", String.valueOf(Math.max(0, level)));
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    /**
     * Write errors are logged and swallowed, so load carries on with the in-memory config.
     */
    private static void write(File file, LevelMessagesConfig data) {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (Exception e) {
            TinkersMastery.LOGGER.error("Failed to write level_messages.json", e);
        }
    }

    /**
     * Builds a new instance on each call, so callers may mutate the result freely; only levels 1
     * to 6 get their own message.
     */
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
