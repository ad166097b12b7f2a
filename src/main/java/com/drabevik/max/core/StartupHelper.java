package com.drabevik.max.core;

/** Work the usage monitor does once at start: it loads the usage store. */
public class StartupHelper {

    public static void init() {
        UsageStatsProvider.getInstance().refresh();
    }
}
