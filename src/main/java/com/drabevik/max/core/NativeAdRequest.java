package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * A request for native ads of a placement. Ads never fill in this build: a load answers "no ad"
 * through the listener's onAdFailed, on the main thread.
 */
public class NativeAdRequest {

    public interface AdListener {
        void onAdFailed(AdError error);

        void onAdReceived(List<NativeAdWrapper> ads);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placement;
    private boolean cancelled;

    public NativeAdRequest(String placement) {
        this.placement = placement;
    }

    public void load(final AdListener listener) {
        AdAnalytics.logAdRequest(placement);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onAdFailed(AdErrorFactory.create(21));
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
