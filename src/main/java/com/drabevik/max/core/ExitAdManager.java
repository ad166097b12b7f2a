package com.drabevik.max.core;

import android.app.Activity;
import android.os.RemoteException;

import java.util.List;

/**
 * Interstitial shown on the first back press of the main screen, when enabled by remote config
 * and an ad of the "ExitAd" placement is loaded.
 */
public final class ExitAdManager {
    private static final ExitAdManager INSTANCE = new ExitAdManager();

    public static ExitAdManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return ConfigProvider.isEnabled("Application", "Modules", "ExitAd", "Enable");
    }

    /**
     * True when an ad was shown; false when none was loaded, so the caller goes on without it.
     */
    public boolean showExitAd(Activity activity) {
        List<InterstitialAdWrapper> ads = ActivityHelper.getAds("ExitAd");
        if (ads.isEmpty()) {
            return false;
        }
        try {
            ads.get(0).show(activity);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
