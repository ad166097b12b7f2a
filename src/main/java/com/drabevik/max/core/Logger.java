package com.drabevik.max.core;

import android.util.Log;

/**
 * Debug log (android.util.Log).
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /** A logger instance that writes to android.util.Log. */
    public static class DefaultLogger extends Logger {
        public void error(String tag, String msg, Throwable tr) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }
}
