package com.drabevik.max.core;

import android.content.Context;

/**
 * Keeps the screen state last seen by the main screen.
 */
public final class ScreenStateNotifier {
    private static volatile boolean screenOn = true;

    private ScreenStateNotifier() {
    }

    public static void dispatch(boolean on, Context context) {
        screenOn = on;
    }

    public static boolean isScreenOn() {
        return screenOn;
    }
}
