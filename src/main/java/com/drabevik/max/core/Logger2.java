package com.drabevik.max.core;

import android.util.Log;

/** Log of the device-info reads; off unless enabled. */
public final class Logger2 {
    public static boolean enabled;

    private Logger2() {
    }

    public static void log(String message, String value) {
        if (!enabled) {
            return;
        }
        Log.d("DeviceInfo", message + " " + value);
    }
}
