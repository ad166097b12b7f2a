package com.drabevik.max.core;

/** Records the auto boost pop-up's page events. */
public class AutoBoostUtils {
    public static void recordStartPageClosed() {
        AnalyticsLogger.logEvent("AutoBoost_StartPage_Closed");
    }

    public static void recordDonePageViewed() {
        AnalyticsLogger.logEvent("AutoBoost_DonePage_Viewed");
    }
}
