/*
 * Gson-mapped shape of level_titles.json, holding the title list and the settings for repeat
 * cycles.
 */
package ru.belmedex.tinkersmastery.leveling;

import java.util.ArrayList;
import java.util.List;

public class LevelTitlesConfig {
    public String configVersion = "2";
    public String repeatMode = "PLUS";
    public int repeatPlusLimit = 5;
    public List<String> titles = new ArrayList<>();
}
