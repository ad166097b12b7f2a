package com.drabevik.max.core;

/**
 * The memory-in-use percent when the boost widget was put on the home screen; a widget boost never
 * shows a percent above it.
 */
public class WidgetStatistics {

    public static int savedBoostPercent;

    public static void initialize() {
        long total = MemoryUtils.getTotalMemory();
        savedBoostPercent = total > 0 ? Math.round(MemoryUtils.getUsedMemory() * 100f / total) : 0;
        AnalyticsLogger.logEvent("Widget_Statistics_Initialized");
    }

    public static void reset() {
        savedBoostPercent = 0;
    }

    public static void onWidgetAdded() {
        initialize();
    }

    public static void onWidgetRemoved() {
        reset();
    }
}
