package com.drabevik.max.core;

import android.os.SystemClock;

/**
 * Marks the spans in which the app itself sends the user to system screens or drives them
 * (permission guides, usage-access and overlay requests, accessibility force-stop and boost runs),
 * so other parts can tell such a departure from the user leaving the app.
 */
public class OrganizerStats {

    private static int openSpans;
    private static long lastSettingsJump;

    private static synchronized void open() {
        openSpans++;
    }

    private static synchronized void close() {
        if (openSpans > 0) {
            openSpans--;
        }
    }

    /** True while a span the app started is still open. */
    public static synchronized boolean isInProgress() {
        return openSpans > 0;
    }

    /** Uptime of the last jump to the system settings, 0 if none. */
    public static synchronized long getLastSettingsJump() {
        return lastSettingsJump;
    }

    public static void begin() {
        open();
    }

    public static void end() {
        close();
    }

    public static void start() {
        open();
    }

    public static void stop() {
        close();
    }

    public static void recordStart() {
        open();
    }

    public static void recordEnd() {
        close();
    }

    public static void logBoostStart() {
        open();
    }

    public static void logBoostEnd() {
        close();
    }

    public static void onGuideStart() {
        open();
    }

    public static void onGuideEnd() {
        close();
    }

    public static void onPermissionRequest() {
        open();
    }

    public static void onUsageAccessRequest() {
        open();
    }

    public static void onPermissionRequestEnd() {
        close();
    }

    public static void onActivityCreated() {
        open();
    }

    public static void onActivityDestroyed() {
        close();
    }

    public static synchronized void recordSettingsJump() {
        lastSettingsJump = SystemClock.uptimeMillis();
    }
}
