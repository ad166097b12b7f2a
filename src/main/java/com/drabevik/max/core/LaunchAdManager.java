package com.drabevik.max.core;

import android.app.Activity;
import android.os.RemoteException;

import java.util.List;

/**
 * Interstitial of the app-launch placement named by the remote config id, shown on the main
 * screen's resume when one is loaded.
 */
public final class LaunchAdManager {
    private static final LaunchAdManager INSTANCE = new LaunchAdManager();

    public static LaunchAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when an ad was shown.
     */
    public boolean tryShow(Activity activity, String placement) {
        List<InterstitialAdWrapper> ads = ActivityHelper.getAds(placement);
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
