package com.drabevik.max.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial ad of a placement. Ads never fill in this build: a load finishes with no ad,
 * load callbacks hear false, and a show reports that nothing could be displayed, so every flow
 * goes on to its next step.
 */
public class InterstitialAd {

    public interface InterstitialAdCallback {
        void onAdDisplayed();

        void onAdDisplayFailed(AdError error);

        void onAdClicked();

        void onAdClosed();
    }

    public interface AdListener {
        void onAdDisplayed();

        void onAdClicked();

        void onAdClosed();

        void onAdError(AdError error);
    }

    /** Hears whether the load ended with an ad to show. */
    public interface LoadCallback {
        void onLoadFinished(boolean loaded);
    }

    /** How the ad screen enters. */
    public static class ShowParams {
        private final int enterAnimation;

        public ShowParams(int enterAnimation) {
            this.enterAnimation = enterAnimation;
        }

        public int getEnterAnimation() {
            return enterAnimation;
        }
    }

    /** The ad network that served the ad. */
    public static class Vendor {
        private final String name;

        public Vendor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String placement;
    private InterstitialAdCallback callback;
    private AdListener adListener;
    private LoadCallback loadCallback;
    private boolean shown;

    public InterstitialAd(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    /** Requests an ad: none comes, and the load callback hears so. */
    public void load() {
        AdAnalytics.logAdRequest(placement);
        final LoadCallback pending = loadCallback;
        if (pending != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pending.onLoadFinished(false);
                }
            });
        }
    }

    public void setLoadCallback(LoadCallback callback) {
        this.loadCallback = callback;
    }

    /** Reports the load's outcome: no ad. */
    public void awaitLoad(final LoadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadFinished(false);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isReady() {
        return false;
    }

    /** An ad that never loaded cannot be shown any more. */
    public boolean isExpired() {
        return true;
    }

    public boolean hasShown() {
        return shown;
    }

    public Vendor getVendor() {
        return new Vendor("none");
    }

    public float getCpmInfo() {
        return 0f;
    }

    public void setInterstitialAdCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void show(Activity activity) {
        show(activity, "");
    }

    public void show(Activity activity, String chance) {
        notifyNothingShown();
    }

    public void showWithParams(Activity activity, ShowParams params, String chance) {
        notifyNothingShown();
    }

    /** Shows the ad; with nothing loaded the listener hears the ad closed. */
    public void show(final com.drabevik.max.core.AdListener listener) {
        notifyNothingShown();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    private void notifyNothingShown() {
        AdError error = AdErrorFactory.create(21);
        if (callback != null) {
            callback.onAdDisplayFailed(error);
        }
        if (adListener != null) {
            adListener.onAdError(error);
        }
    }

    public void release() {
        callback = null;
        adListener = null;
        loadCallback = null;
    }

    public void destroy() {
        release();
    }
}
