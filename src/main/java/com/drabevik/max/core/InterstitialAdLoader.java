package com.drabevik.max.core;

import android.app.Activity;

/** Creates the interstitial of a done page placement. */
public class InterstitialAdLoader {

    public static InterstitialAd create(Activity activity, String moduleName, String contentType, String origin, String placement) {
        AnalyticsLogger.logEventWithParams("DonePage_Interstitial_Created", "Entrance", String.valueOf(moduleName),
                "Content", String.valueOf(contentType), "Placement", placement);
        return new InterstitialAd(placement);
    }
}
