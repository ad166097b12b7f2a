/*
 * Wraps a native ad handle together with the app placement and ad id it was loaded for, and
 * reports clicks and views to analytics and to the impression tracker. setClickListener installs a
 * listener on the handle. Each click and each view is logged twice: once under an event keyed by
 * placement with the ad id as parameter, and once keyed by ad id with the placement as parameter.
 * The other methods pass straight through to the handle.
 */
package com.drabevik.max.core;

import java.math.BigDecimal;

public class NativeAdWrapper {

    public String placement;

    public NativeAdHandle nativeAd;

    public String adId;

    public NativeAdWrapper(String placement, String adId, NativeAdHandle nativeAd) {
        this.nativeAd = nativeAd;
        this.adId = adId;
        this.placement = placement;
    }

    public static String adIdOf(NativeAdWrapper wrapper) {
        return wrapper.adId;
    }

    public static String placementOf(NativeAdWrapper wrapper) {
        return wrapper.placement;
    }

    /**
     * Replaces the handle's listener, and onAdLoaded does nothing. On a click, the caller's
     * listener runs after both click events are logged and before the tracker records the click.
     */
    public void setClickListener(final OnAdClickListener listener) {
        nativeAd.setNativeAdListener(new NativeAdHandle.NativeAdListener() {
            @Override
            public void onAdLoaded(AdItem adHandle) {

            }

            @Override
            public void onAdClicked(AdItem adHandle) {
                String message = "AcbNativeAdWrapper setNativeClickListener() " + placementOf(NativeAdWrapper.this)
                        + adIdOf(NativeAdWrapper.this) + " Clicked";
                AnalyticsLogger.logEventWithParams("IA_APP_" + placementOf(NativeAdWrapper.this) + "_NativeAd", "AdClicked",
                        adIdOf(NativeAdWrapper.this));
                AnalyticsLogger.logEventWithParams("IA_AD_" + adIdOf(NativeAdWrapper.this) + "_NativeAd", "AdClicked",
                        placementOf(NativeAdWrapper.this));
                listener.onAdClick();
                AdImpressionTracker.recordClick(placementOf(NativeAdWrapper.this));
            }

            @Override
            public void onAdShow() {
                AnalyticsLogger.logEventWithParams("IA_APP_" + getPlacement() + "_NativeAd", "AdViewed", getAdId(), "Vendor", getVendor().getName());
                AnalyticsLogger.logEventWithParams("IA_AD_" + getAdId() + "_NativeAd", "AdViewed", getPlacement(), "Vendor", getVendor().getName());
                AdImpressionTracker.recordImpression(getPlacement());
                // The CPM is divided by 1000 and rounded half-up to five decimals; for example,
                // 1234 gives 1.234.
                String message = "appPlacement = " + getPlacement()
                        + "; ecpm/1000 = " + new BigDecimal(getAd().getCpmInfo() / 1000.0f).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue();
            }

        });
    }

    public NativeAdHandle getAd() {
        return nativeAd;
    }

    public boolean isLoaded() {
        return nativeAd.isLoaded();
    }

    public void destroy() {
        nativeAd.release();
    }

    public String getPlacement() {
        return placement;
    }

    public boolean isAdExpired() {
        return nativeAd.isExpired();
    }

    public String getAdId() {
        return adId;
    }

    public AdVendor getVendor() {
        return nativeAd.getVendor();
    }

    public interface OnAdClickListener {
        void onAdClick();
    }
}
