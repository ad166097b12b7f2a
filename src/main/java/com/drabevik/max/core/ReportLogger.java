/*
 * Static helpers that pass a category, message and JSON extras to the app's LogSink: info uses
 * level 3 and debug uses level 2. When no sink is set, the message is dropped.
 */
package com.drabevik.max.core;

import org.json.JSONObject;

public class ReportLogger {
    public static void info(String category, String message, JSONObject extras) {
        LogSink logger = AppContext.getLogSink();
        // No sink yet means the call is a no-op rather than an error.
        if (logger != null) {
            logger.log(3, category, message, extras);
        }
    }
    
    public static void debug(String category, String message, JSONObject extras) {
        LogSink logger = AppContext.getLogSink();
        if (logger != null) {
            logger.log(2, category, message, extras);
        }
    }
}
