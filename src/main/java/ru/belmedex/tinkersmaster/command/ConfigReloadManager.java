/*
 * Reloads the configuration groups chosen by target and reports each group's outcome under its
 * name. Target all runs main, xp, modifiers, rules, titles and messages in that order. Any one of
 * those names runs just that group, and any other string returns an empty map. Insertion order is
 * kept so callers can print results in the order they ran.
 */
package ru.belmedex.tinkersmaster.command;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

import ru.belmedex.tinkersmaster.TinkersMaster;
import ru.belmedex.tinkersmaster.config.MasteryConfigLoader;
import ru.belmedex.tinkersmaster.leveling.LevelMessageManager;
import ru.belmedex.tinkersmaster.leveling.LevelTitleManager;
import ru.belmedex.tinkersmaster.leveling.XpConfigLoader;
import ru.belmedex.tinkersmaster.rules.ModifierRulesLoader;

public final class ConfigReloadManager {

    private ConfigReloadManager() {
    }

    public static Map<String, Boolean> reload(MinecraftServer server, String target) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        // Every file-based loader receives the same tinkersmaster folder under the path
        // func_71209_f gives for config; the main config reload takes no directory.
        File configDir = new File(server.func_71209_f("config"), "tinkersmaster");

        if ("all".equals(target) || "main".equals(target)) {
            result.put("main", TinkersMaster.reloadMainConfig());
        }

        if ("all".equals(target) || "xp".equals(target)) {
            result.put("xp", XpConfigLoader.reloadXp(configDir));
        }

        if ("all".equals(target) || "modifiers".equals(target)) {
            result.put("modifiers", MasteryConfigLoader.reload(configDir));
        }

        if ("all".equals(target) || "rules".equals(target)) {
            result.put("rules", ModifierRulesLoader.reload(configDir));
        }

        if ("all".equals(target) || "titles".equals(target)) {
            result.put("titles", LevelTitleManager.reload(configDir));
        }

        if ("all".equals(target) || "messages".equals(target)) {
            result.put("messages", LevelMessageManager.reload(configDir));
        }

        return result;
    }
}
