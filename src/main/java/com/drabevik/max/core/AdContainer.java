package com.drabevik.max.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import net.vallara.ads.expressad.AcbExpressAdView;

/**
 * The container of an express ad of a placement. Ads never fill in this build: a show answers
 * "no ad" to the lifecycle listener (on the main thread) and the container stays empty, so the
 * screen lays out without it.
 */
public class AdContainer extends AcbExpressAdView {

    public interface AdLifecycleListener {
        void onAdLoaded(AdContainer container, float ecpm);

        void onAdFailed(AdContainer container, AdLoadError error);
    }

    public interface ExpressAdActionListener {
        void onAdClosed(AdContainer container);

        void onAdClicked(AdContainer container);

        void onAdShown(AdContainer container);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placement;
    private final String chance;
    private AdLifecycleListener lifecycleListener;
    private ExpressAdActionListener actionListener;
    private AdViewBinder layoutBinder;
    private int autoSwitchSeconds;

    public AdContainer(Context context, String placement, String chance) {
        super(context);
        this.placement = placement;
        this.chance = chance;
    }

    public String getPlacement() {
        return placement;
    }

    public void setLifecycleListener(AdLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public void setExpressAdViewListener(ExpressAdActionListener listener) {
        this.actionListener = listener;
    }

    public void setCustomLayout(AdViewBinder binder) {
        this.layoutBinder = binder;
    }

    /** Seconds between ad switches, 0 for none. */
    public void setAutoSwitchAd(int seconds) {
        this.autoSwitchSeconds = seconds;
    }

    /** Loads and shows the placement's ad: none comes. */
    public void show() {
        AdAnalytics.logAdRequest(placement);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lifecycleListener != null) {
                    lifecycleListener.onAdFailed(AdContainer.this, new AdLoadError(21, "No ad"));
                }
            }
        });
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public void destroy() {
        release();
        lifecycleListener = null;
        actionListener = null;
    }
}
