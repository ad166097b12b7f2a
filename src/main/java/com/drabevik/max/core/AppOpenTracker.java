package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * Records how the app was opened (from its icon, a notification...), for analytics.
 */
public class AppOpenTracker {

    public static void recordOpenType(String openType) {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_app_open").putString("PREF_KEY_OPEN_TYPE", openType);
        AnalyticsLogger.logEvent("App_Open", "Type", openType);
    }
}
