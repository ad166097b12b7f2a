package com.drabevik.max.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Loads ads of a placement for the app's screens. Ads never fill in this build: every load
 * answers "no ad" through the caller's own failure callback (on the main thread), so each flow
 * goes on without an ad. The listeners' methods have empty defaults, so each caller overrides
 * the ones it handles.
 */
public class AdLoader {

    public interface AdLoadListener {
        default void onAdLoadUpdate(AdLoader adLoader, float revenue) {
        }

        default void onAdFinished(AdLoader adLoader, AdError error) {
        }

        default void onSuccess() {
        }

        default void onFailed() {
        }

        default void onFailure() {
        }
    }

    /** A load listener queued with a preload task. */
    public interface LoadListener extends AdLoadListener {
    }

    public interface AdLoadCallback {
        default void onLoaded() {
        }

        default void onAdLoaded() {
        }

        default void onFailed(int code, String message) {
        }

        default void onAdFailed(int code, String message) {
        }
    }

    private static final int NO_FILL = 21;
    private static AdLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placement;

    public AdLoader(String placement) {
        this.placement = placement;
    }

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader("");
        }
        return instance;
    }

    public String getPlacement() {
        return placement;
    }

    /** Loads up to count ads; none comes. */
    public void load(int count, final AdLoadListener listener) {
        AdAnalytics.logAdRequest(placement);
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFinished(AdLoader.this, AdErrorFactory.create(NO_FILL));
                listener.onFailed();
                listener.onFailure();
            }
        });
    }

    public void loadAd(int count, AdLoadListener listener) {
        load(count, listener);
    }

    public void load(Activity activity, final AdLoadCallback callback) {
        AdAnalytics.logAdRequest(placement);
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(NO_FILL, "No ad");
                callback.onAdFailed(NO_FILL, "No ad");
            }
        });
    }

    public void setCallback(Activity activity, AdLoadCallback callback) {
        load(activity, callback);
    }

    public void bindActivity(Activity activity) {
    }

    public void configure(String[] keys) {
    }

    public void preload(String[] keys) {
    }

    public void refresh() {
    }

    /** The loaded ad's view: none. */
    public View getAdView() {
        return null;
    }

    public View getView() {
        return null;
    }
}
