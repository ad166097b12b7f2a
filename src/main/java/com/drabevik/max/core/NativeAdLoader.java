package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Loads native ads of an app placement, and takes cached or fresh ads of its ad placements.
 * Ads never fill in this build: nothing is cached or fetched, and a load answers "no ad"
 * through the listener's onAdFinished, on the main thread.
 */
public class NativeAdLoader {

    public interface AdLoadListener {
        void onAdFinished(AdError error);

        void onAdReceived(List<NativeAdHolder> ads);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placement;
    private boolean cancelled;

    public NativeAdLoader(String placement) {
        this.placement = placement;
    }

    public void load(final AdLoadListener listener) {
        AdAnalytics.logAdRequest(placement);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onAdFinished(AdErrorFactory.create(21));
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public static NativeAdWrapper fetchFromCache(String appPlacement, String adPlacement) {
        return null;
    }

    public static NativeAdWrapper fetch(String appPlacement, String adPlacement) {
        return null;
    }

    public static void preload(int count, String appPlacement, String adPlacement) {
        AdAnalytics.preload(adPlacement, count);
    }

    public static float getCachedScore(String adPlacement) {
        return 0f;
    }
}
