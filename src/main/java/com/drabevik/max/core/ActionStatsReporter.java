package com.drabevik.max.core;

/**
 * Counts the app install, uninstall and upgrade events the install monitor handles.
 */
public class ActionStatsReporter {

    public static void reportInstallStart() {
        AnalyticsLogger.logEvent("AppAction_Install_Received");
    }

    public static void reportUninstallStart() {
        AnalyticsLogger.logEvent("AppAction_Uninstall_Received");
    }

    public static void reportUpgradeStart() {
        AnalyticsLogger.logEvent("AppAction_Upgrade_Received");
    }
}
