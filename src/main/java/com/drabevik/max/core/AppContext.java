package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** The application context and process, for code that has no Context of its own. */
public class AppContext {

    public static Context getContext() {
        return HSApplication.getContext();
    }

    public static String getProcessName() {
        return HSApplication.getProcessName();
    }

    private static volatile LogSink logSink;

    /** Where the framework's reports go; null while none is set. */
    public static LogSink getLogSink() {
        return logSink;
    }

    public static void setLogSink(LogSink sink) {
        logSink = sink;
    }
}
