package com.drabevik.max.core;

import android.util.Log;

/**
 * The framework's debug log: written to logcat only while debug logging is on.
 */
public class LogUtils {

    private static volatile boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String tag, String message) {
        if (debugEnabled) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void w(String tag, String message) {
        if (debugEnabled) {
            Log.w(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }
}
