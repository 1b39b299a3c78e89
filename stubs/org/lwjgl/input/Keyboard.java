// Stand-in for LWJGL 2's org.lwjgl.input.Keyboard: key states set by tests, key names from the KEY_ constants.
package org.lwjgl.input;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Keyboard {
    public static final int KEYBOARD_SIZE = 256;

    public static final int KEY_NONE = 0;
    public static final int KEY_ESCAPE = 1;
    public static final int KEY_BACK = 14;
    public static final int KEY_RETURN = 28;
    public static final int KEY_LCONTROL = 29;
    public static final int KEY_LSHIFT = 42;
    public static final int KEY_RSHIFT = 54;
    public static final int KEY_LMENU = 56;
    public static final int KEY_RCONTROL = 157;
    public static final int KEY_RMENU = 184;
    public static final int KEY_PRIOR = 201;
    public static final int KEY_NEXT = 209;

    private static final boolean[] DOWN = new boolean[KEYBOARD_SIZE];
    private static final String[] NAMES = new String[KEYBOARD_SIZE];
    private static boolean repeatEvents;

    static {
        // A key's name is its constant's name without "KEY_".
        for (Field field : Keyboard.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("KEY_") && field.getType() == int.class) {
                try {
                    NAMES[field.getInt(null)] = field.getName().substring(4);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    private Keyboard() {
    }

    public static boolean isKeyDown(int key) {
        // Here any in-range code can be queried without Keyboard.create; LWJGL throws
        // IllegalStateException until it is created.
        return key >= 0 && key < KEYBOARD_SIZE && DOWN[key];
    }

    /** Stand-in: presses or releases a key. */
    public static void setKeyDown(int key, boolean down) {
        DOWN[key] = down;
    }

    public static String getKeyName(int key) {
        // Only codes declared above have names; LWJGL names far more keys.
        return key >= 0 && key < KEYBOARD_SIZE ? NAMES[key] : null;
    }

    public static void enableRepeatEvents(boolean enable) {
        repeatEvents = enable;
    }
}
