package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * Logs the out-of-app contents shown, and keeps the time of the last one shown on user present.
 */
public class AnalyticsLogger2 {

    public static void logContentShown(String placement, String contentName) {
        AnalyticsLogger.logEvent("ExternalContent_Viewed", "Placement", placement, "Content", contentName);
    }

    public static void recordShow() {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_user_present_content")
                .putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    public static boolean isEnabled() {
        return RemoteConfig2.getBoolean(true, "Application", "ContentRecommendRule", "ExternalContent", "Enable");
    }

    /**
     * A click on another external content ends the pending organizer specific-period content.
     */
    public static void clearOrganizerState() {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_external_content")
                .putBoolean("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_PENDING", false);
    }
}
