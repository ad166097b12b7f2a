package com.drabevik.max.core;

/**
 * Whether the done page's entrance may show an interstitial: at most one per minute
 * (remote "Promote/InterstitialIntervalInSecond", 60 by default).
 */
public class AdShowPolicy {

    private static long lastShownTime;

    public static boolean canShowAd() {
        long interval = RemoteConfig2.optInteger(60, "Application", "Modules", "Promote", "InterstitialIntervalInSecond") * 1000L;
        return System.currentTimeMillis() - lastShownTime >= interval;
    }

    public static void recordAdShown() {
        lastShownTime = System.currentTimeMillis();
    }
}
