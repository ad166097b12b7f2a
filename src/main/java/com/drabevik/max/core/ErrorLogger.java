package com.drabevik.max.core;

import android.util.Log;

/** Logs a caught error that the caller goes on from. */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void log(Throwable t) {
        Log.w("ErrorLogger", t);
    }
}
