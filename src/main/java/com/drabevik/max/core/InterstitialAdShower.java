package com.drabevik.max.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Keeps one preloaded interstitial per placement and shows it when it is ready. */
public class InterstitialAdShower {

    private static final String PLACEMENT_DONE_PAGE = "DonePage";

    private static final InterstitialAdShower INSTANCE = new InterstitialAdShower();

    private final Map<String, InterstitialAd> ads = new HashMap<>();

    public static InterstitialAdShower getInstance() {
        return INSTANCE;
    }

    public void preload() {
        preload(PLACEMENT_DONE_PAGE);
    }

    public void preload(String placement) {
        InterstitialAd ad = ads.get(placement);
        if (ad == null || ad.isExpired()) {
            ad = new InterstitialAd(placement);
            ads.put(placement, ad);
        }
        ad.load();
    }

    /** Shows the placement's ad if one is ready; otherwise nothing happens. */
    public void tryShow(Activity activity, String placement) {
        InterstitialAd ad = ads.get(placement);
        if (ad != null && ad.isReady()) {
            ads.remove(placement);
            ad.show(activity, placement);
        }
    }
}
