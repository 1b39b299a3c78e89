// Stand-in for Minecraft 1.12.2's net.minecraft.util.text.translation.I18n: server-side translation from the en_us.lang files on the classpath.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.minecraft.util.text.ITextComponent;

public class I18n {
    private static final String[] NAMESPACES = {"minecraft", "tinkersmaster", "tconstruct", "conarm", "mantle"};
    private static Map<String, String> table;

    private static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> loaded = new HashMap<String, String>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = I18n.class.getClassLoader();
            }
            for (String ns : NAMESPACES) {
                try {
                    Enumeration<URL> files = loader.getResources("assets/" + ns + "/lang/en_us.lang");
                    while (files.hasMoreElements()) {
                        read(files.nextElement(), loaded);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read lang files of " + ns, e);
                }
            }
            table = loaded;
        }
        return table;
    }

    private static void read(URL file, Map<String, String> into) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                int eq = line.indexOf('=');
                if (!line.startsWith("#") && eq > 0) {
                    // Keeps %d and %f codes as written, where Minecraft's loader rewrites them to
                    // %s, so text passed for such a code gives a format error here.
                    into.put(line.substring(0, eq), line.substring(eq + 1));
                }
            }
        } finally {
            in.close();
        }
    }

    public static String translateToLocal(String key) {
        String value = table().get(key);
        return value == null ? key : value;
    }

    /** The value formatted with args; a missing key is itself the pattern when it has % codes. */
    public static String translateToLocalFormatted(String key, Object... args) {
        String value = table().get(key);
        if (value == null && key.indexOf('%') < 0) {
            return key;
        }
        String pattern = value == null ? key : value;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Text components become their plain text first, while Minecraft's formats them
            // through toString.
            plain[i] = args[i] instanceof ITextComponent ? ((ITextComponent) args[i]).getUnformattedText() : args[i];
        }
        try {
            return String.format(pattern, plain);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
