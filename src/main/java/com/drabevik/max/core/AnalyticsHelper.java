package com.drabevik.max.core;

import java.util.Map;

/**
 * Page/module and ad-strategy events, recorded locally through {@link AnalyticsLogger}.
 */
public class AnalyticsHelper {

    public static void logEvent(String eventId, Map<String, String> params, int count) {
        for (int i = 0; i < count; i++) {
            AnalyticsLogger.logEvent(eventId, params);
        }
    }

    /** Elapsed time in whole seconds, as logged with the strategy events. */
    public static String formatDuration(long millis) {
        return String.valueOf(millis / 1000);
    }

    private static void logModule(String moduleName) {
        AnalyticsLogger.logEvent("Module_Opened", "Module", moduleName);
    }

    public static void logFeatureStart(String moduleName) {
        logModule(moduleName);
    }

    public static void logFeatureUsage(String moduleName) {
        logModule(moduleName);
    }

    public static void logModuleEntered(String moduleName) {
        logModule(moduleName);
    }

    public static void logModuleOpened(String moduleName) {
        logModule(moduleName);
    }

    public static void logPage(String moduleName) {
        logModule(moduleName);
    }

    public static void logPageView(String moduleName) {
        logModule(moduleName);
    }

    public static void logScreenView(String moduleName) {
        logModule(moduleName);
    }

    public static void onModuleOpened(String moduleName) {
        logModule(moduleName);
    }

    public static void recordFeatureUsage(String moduleName) {
        logModule(moduleName);
    }

    public static void startPage(String moduleName) {
        logModule(moduleName);
    }

    public static void trackModuleOpened(String moduleName) {
        logModule(moduleName);
    }

    public static void trackScreen(String moduleName) {
        logModule(moduleName);
    }
}
