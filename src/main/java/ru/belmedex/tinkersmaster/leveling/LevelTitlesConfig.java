/*
 * Gson-mapped shape of level_titles.json: ordered rank titles plus how titles repeat past the end.
 */
package ru.belmedex.tinkersmaster.leveling;

import java.util.ArrayList;
import java.util.List;

public class LevelTitlesConfig {
    public String configVersion = "2";
    public String repeatMode = "PLUS";
    public int repeatPlusLimit = 5;
    public List<String> titles = new ArrayList<>();
}
