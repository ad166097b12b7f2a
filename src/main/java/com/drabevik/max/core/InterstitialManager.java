package com.drabevik.max.core;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InterstitialManager extends AdPlacement {

    /**
     * Shared instance, created only when `getInstance` finds it null; because it is public, other
     * code can also replace it.
     */
    public static InterstitialManager instance;

    /**
     * Map key: placement
     */
    public Map<String, Map<String, ScanItemResources>> adsMap = new HashMap<>();

    /**
     * Map key: placement
     */
    public Map<String, Map<String, AdLoader>> loadersMap = new HashMap<>();

    public InterstitialManager() {
        super(AdFormat.INTERSTITIAL);
    }

    /**
     * Synchronized so that concurrent first calls through this method create a single instance.
     */
    public synchronized static InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    public InterstitialPlacement createPlacement(String placement) {
        return new InterstitialPlacement(placement);
    }

    @Deprecated
    public Activity getActivity() {
        return AdActivityTracker.getCurrentActivity();
    }

    @Deprecated
    public void setActivity(Activity activity) {
        AdActivityTracker.setCurrentActivity(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends AdItem> List<T> wrapAds(List<AdItem> ads) {
        List<T> ads2 = new ArrayList<>();
        for (AdItem ad : ads) {

            if (ad instanceof InterstitialAd2) {
                ads2.add((T) ad);
            } else if (ad instanceof NativeAdHandle) {
                ads2.add((T) new NativeInterstitialAd(ad.getVendorConfig(), (NativeAdHandle) ad));
            } else if (ad instanceof ExpressAdHandle) {
                ads2.add((T) new ExpressInterstitialAd(ad.getVendorConfig(), (ExpressAdHandle) ad));
            }

        }
        return ads2;
    }

    /**
     * Trace for placement "Home", vendor "X": it looks up "home". With no "home" map it returns
     * the "default" placement's "default" loader, or null if that placement is absent. With a
     * "home" map but no "x" entry it returns that map's "default" entry, which may itself be null.
     */
    public AdLoader getLoader(@NonNull String placement, @NonNull String vendor) {
        Map<String, AdLoader> placementLoaderMap = loadersMap.get(placement.toLowerCase(Locale.ENGLISH));
        if (placementLoaderMap == null) {
            return loadersMap.get("default") == null ? null : loadersMap.get("default").get("default");
        }
        return placementLoaderMap.get(vendor.toLowerCase(Locale.ENGLISH)) == null
                ? placementLoaderMap.get("default") : placementLoaderMap.get(vendor.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Resolves with the same fallback rules as `getLoader`, but against `adsMap`.
     */
    public ScanItemResources getConfig(@NonNull String placement, @NonNull String vendor) {
        Map<String, ScanItemResources> placementConfigMap = adsMap.get(placement.toLowerCase(Locale.ENGLISH));
        if (placementConfigMap == null) {
            return adsMap.get("default") == null ? null : adsMap.get("default").get("default");
        }
        return placementConfigMap.get(vendor.toLowerCase(Locale.ENGLISH)) == null
                ? placementConfigMap.get("default") : placementConfigMap.get(vendor.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public AdItem createFakeAd(String placement) {
        return new FakeInterstitialAd(AdVendorConfig.createDefault(placement));
    }
}
