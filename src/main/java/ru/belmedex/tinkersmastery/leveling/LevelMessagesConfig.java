/*
 * Gson-mapped shape of level_messages.json, with messages keyed by the level number as a decimal
 * string.
 */
package ru.belmedex.tinkersmastery.leveling;

import java.util.LinkedHashMap;
import java.util.Map;

public class LevelMessagesConfig {
    public String configVersion = "1";
    public String defaultMessage = "{tool} достиг ранга {rank}! Уровень: {level}.";
    public Map<String, String> messages = new LinkedHashMap<>();
}
