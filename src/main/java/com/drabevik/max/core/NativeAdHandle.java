package com.drabevik.max.core;

/**
 * A loaded native ad: its network, price, state and the listener of its shows and clicks.
 */
public interface NativeAdHandle extends AdItem {

    interface NativeAdListener {
        void onAdLoaded(AdItem ad);

        void onAdClicked(AdItem ad);

        void onAdShow();
    }

    void setNativeAdListener(NativeAdListener listener);

    AdVendor getVendor();

    float getCpmInfo();

    boolean isLoaded();

    boolean isExpired();

    void release();
}
