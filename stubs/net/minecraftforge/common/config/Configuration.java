// Stand-in for Forge 1.12.2's net.minecraftforge.common.config.Configuration: a Forge-style .cfg file of typed entries in categories.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Reads and writes files such as
 * <pre>
 * general {
 *     # comment
 *     S:mode=classic
 * }
 * </pre>
 * with entry types S (string), B (boolean), I (int) and D (float).
 */
public class Configuration {
    private final File file;
    /** category -> name -> entry, in file order; new entries are appended. */
    private final Map<String, Map<String, Entry>> categories = new LinkedHashMap<>();
    private boolean changed;

    public Configuration(File file) {
        // Unlike Forge, whose constructor already loads the file, this stub reads nothing until
        // load() is called.
        this.file = file;
    }

    /**
     * Replaces every value with the file's; a missing file leaves the configuration empty. A corrupt
     * file (a '}' closing no category, a line that is no entry or one outside any category) throws.
     */
    public void load() {
        categories.clear();
        changed = false;
        if (!file.isFile()) {
            return;
        }
        String category = null;
        int lineNumber = 0;
        try {
            for (String raw : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String line = raw.trim();
                lineNumber++;
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.endsWith("{")) {
                    category = unquote(line.substring(0, line.length() - 1).trim());
                    categoryMap(category);
                } else if (line.equals("}") && category != null) {
                    category = null;
                } else if (category != null && line.indexOf('=') > 0) {
                    String key = line.substring(0, line.indexOf('='));
                    char type = key.length() > 1 && key.charAt(1) == ':' ? key.charAt(0) : 'S';
                    String name = unquote(key.substring(key.indexOf(':') + 1).trim());
                    // The value keeps its own spaces.
                    String value = raw.substring(raw.indexOf('=') + 1);
                    categoryMap(category).put(name, new Entry(type, value));
                } else {
                    // Forge reads a list entry such as "S:names <" and a nested category, but in
                    // this stub both end here: the list line has no '=', and after an inner '}'
                    // the outer '}' closes no category.
                    throw new RuntimeException("Config file corrupt at '" + line + "' in " + file.getName() + ":" + lineNumber);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every category and entry, creating the parent folders. */
    public void save() {
        StringBuilder out = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Map<String, Entry>> category : categories.entrySet()) {
            out.append('\n').append(quote(category.getKey())).append(" {\n");
            for (Map.Entry<String, Entry> entry : category.getValue().entrySet()) {
                Entry e = entry.getValue();
                if (e.comment != null) {
                    for (String commentLine : e.comment.split("\n")) {
                        out.append("    # ").append(commentLine).append('\n');
                    }
                }
                out.append("    ").append(e.type).append(':').append(quote(entry.getKey()))
                        .append('=').append(e.value).append("\n\n");
            }
            out.append("}\n");
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        changed = false;
    }

    public boolean hasChanged() {
        return changed;
    }

    public String getString(String name, String category, String defaultValue, String comment) {
        return get(name, category, 'S', defaultValue, comment + " [default: " + defaultValue + "]", value -> true);
    }

    public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
        String value = get(name, category, 'B', String.valueOf(defaultValue),
                comment + " [default: " + defaultValue + "]",
                v -> v.trim().equalsIgnoreCase("true") || v.trim().equalsIgnoreCase("false"));
        return Boolean.parseBoolean(value.trim());
    }

    /** The value clamped to min and max; the file keeps an out-of-range value. */
    public int getInt(String name, String category, int defaultValue, int minValue, int maxValue, String comment) {
        int value = Integer.parseInt(get(name, category, 'I', String.valueOf(defaultValue),
                comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]",
                v -> {
                    try {
                        Integer.parseInt(v.trim());
                        return true;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }).trim());
        return Math.max(minValue, Math.min(maxValue, value));
    }

    public float getFloat(String name, String category, float defaultValue, float minValue, float maxValue,
            String comment) {
        float value = Float.parseFloat(get(name, category, 'D', String.valueOf(defaultValue),
                comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]",
                v -> {
                    try {
                        Float.parseFloat(v.trim());
                        return true;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }).trim());
        return Math.max(minValue, Math.min(maxValue, value));
    }

    /** The entry's value when present and valid, else the fallback, stored and marked changed. */
    private String get(String name, String category, char type, String fallback, String comment,
            Predicate<String> valid) {
        Map<String, Entry> entries = categoryMap(category);
        Entry entry = entries.get(name);
        if (entry == null || !valid.test(entry.value)) {
            entry = new Entry(type, fallback);
            entries.put(name, entry);
            changed = true;
        } else if (entry.type != type) {
            entry.type = type;
            changed = true;
        }
        entry.comment = comment;
        return entry.value;
    }

    private Map<String, Entry> categoryMap(String category) {
        return categories.computeIfAbsent(category, k -> new LinkedHashMap<>());
    }

    private static String quote(String name) {
        return name.matches("[A-Za-z0-9_.-]+") ? name : "\"" + name + "\"";
    }

    private static String unquote(String name) {
        return name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")
                ? name.substring(1, name.length() - 1) : name;
    }

    private static final class Entry {
        char type;
        final String value;
        String comment;

        Entry(char type, String value) {
            this.type = type;
            this.value = value;
        }
    }
}
