package com.drabevik.max.core;

import android.content.Context;
import android.util.Log;

/** The autopilot framework's log (logcat, tag "Autopilot"). */
public class Logger3 {

    public static final String TAG = "Autopilot";

    public static void log(Context context, String message) {
        Log.i(TAG, message);
    }

    public static void logWarning(Context context, String message) {
        Log.w(TAG, message);
    }

    public static void warn(Context context, String message) {
        logWarning(context, message);
    }

    public static void logError(Context context, String message) {
        Log.e(TAG, message);
    }
}
