package com.drabevik.max.core;

import android.app.Activity;

import java.util.List;

/** Creates the interstitial of a done page placement. */
public class InterstitialAdLoader {

    public static InterstitialAd create(Activity activity, String moduleName, String contentType, String origin, String placement) {
        AnalyticsLogger.logEventWithParams("DonePage_Interstitial_Created", "Entrance", String.valueOf(moduleName),
                "Content", String.valueOf(contentType), "Placement", placement);
        return new InterstitialAd(placement);
    }

    /** Preloads the done page interstitial; ads never fill here. */
    public static void preload() {
        AdAnalytics.preload("DonePage", 1);
    }

    private final String placement;

    public InterstitialAdLoader() {
        this(null);
    }

    public InterstitialAdLoader(String placement) {
        this.placement = placement;
    }

    /** Receives the loaded interstitials, then the end of the load. */
    public interface LoadListener {
        void onLoadFinished();

        void onAdsReceived(List<InterstitialAdWrapper> ads);
    }

    /** Ads never fill here: the load ends with no ad received. */
    public void load(int count, LoadListener listener) {
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    public void release() {
    }
}
