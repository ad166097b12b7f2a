package com.drabevik.max.core;

import android.content.Context;

/** An ad slot's configuration: whether ads are on, and the view that shows one. */
public interface IAdConfig {
    IAdView createAdView(Context context);

    boolean isAdEnabled();
}
