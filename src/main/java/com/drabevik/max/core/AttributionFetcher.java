package com.drabevik.max.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Fetches the install attribution from the ad server. The server is not rebuilt here, so the
 * fetch answers "no attribution" through the listener's failure callback.
 */
public class AttributionFetcher {

    public static final int ERROR_NO_ATTRIBUTION = 2;

    private final Application application;
    private AttributionListener listener;

    public AttributionFetcher(Application application) {
        this.application = application;
    }

    public void setListener(AttributionListener listener) {
        this.listener = listener;
    }

    public void start() {
        final AttributionListener pending = listener;
        if (pending != null) {
            new Handler(Looper.getMainLooper()).post(() -> pending.onFailure(new AdError2(ERROR_NO_ATTRIBUTION, "no attribution")));
        }
    }
}
