package com.drabevik.max.core;

import android.app.Activity;
import android.os.RemoteException;

import java.util.List;

/**
 * Interstitial of the "AppResume" placement, shown when the main screen comes back after having
 * been paused for at least the configured number of seconds.
 */
public final class ResumeAdManager {
    private static final ResumeAdManager INSTANCE = new ResumeAdManager();
    private long pauseTime;

    public static ResumeAdManager getInstance() {
        return INSTANCE;
    }

    public void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    public void onResume(Activity activity) {
        if (pauseTime == 0) {
            return;
        }
        long interval = RemoteConfig2.getInt(30, "Application", "Modules", "ResumeAd", "IntervalSeconds") * 1000L;
        if (System.currentTimeMillis() - pauseTime < interval) {
            return;
        }
        pauseTime = 0;
        List<InterstitialAdWrapper> ads = ActivityHelper.getAds("AppResume");
        if (!ads.isEmpty()) {
            try {
                ads.get(0).show(activity);
            } catch (RemoteException ignored) {
            }
        }
    }
}
