// Stand-in for LWJGL 2's org.lwjgl.input.Mouse: the current mouse event, set by tests.
package org.lwjgl.input;

public final class Mouse {
    private static int eventDWheel;
    private static int eventX;
    private static int eventY;

    private Mouse() {
    }

    /** Stand-in: sets the current event (wheel delta, raw x, raw y counted from the bottom). */
    public static void setEvent(int dWheel, int x, int y) {
        eventDWheel = dWheel;
        eventX = x;
        eventY = y;
    }

    public static int getEventDWheel() {
        return eventDWheel;
    }

    public static int getEventX() {
        return eventX;
    }

    public static int getEventY() {
        return eventY;
    }
}
