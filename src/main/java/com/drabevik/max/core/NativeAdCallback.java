package com.drabevik.max.core;

/** What a native ad view asks of its host: the placement it shows in, and its clicks. */
public interface NativeAdCallback {

    String getPlacement();

    void onAdClicked(String title);
}
