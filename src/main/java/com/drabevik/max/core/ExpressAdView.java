package com.drabevik.max.core;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An express (template) ad slot on a screen. Ads never fill in this build: loadAd answers "no
 * ad" to the load listeners and the slot stays empty, so the screen lays out without it. The
 * view listener's methods have empty defaults; callers override the ones they handle.
 */
public class ExpressAdView extends FrameLayout {

    public interface ExpressAdViewListener {
        default void onAdShown() {
        }

        default void onAdViewed() {
        }

        default void onAdClicked() {
        }
    }

    private final String placement;
    private final AdLoader loader;
    private final List<AdLoader.AdLoadListener> loadListeners = new ArrayList<>();
    private ExpressAdViewListener viewListener;
    private AdViewBinder layoutBinder;
    private int autoSwitchSeconds;

    public ExpressAdView(Context context, String placement, boolean testMode) {
        super(context);
        this.placement = AdAnalytics.getAdPlacement(placement, testMode, false);
        this.loader = new AdLoader(this.placement);
    }

    public void setExpressAdViewListener(ExpressAdViewListener listener) {
        this.viewListener = listener;
    }

    public void addAdLoadListener(AdLoader.AdLoadListener listener) {
        loadListeners.add(listener);
    }

    public void setCustomLayout(AdViewBinder binder) {
        this.layoutBinder = binder;
    }

    /** Seconds between ad switches, 0 for none. */
    public void setAutoSwitchAd(int seconds) {
        this.autoSwitchSeconds = seconds;
    }

    public void loadAd() {
        for (AdLoader.AdLoadListener listener : new ArrayList<>(loadListeners)) {
            loader.load(1, listener);
        }
    }

    public void release() {
        loadListeners.clear();
        viewListener = null;
        removeAllViews();
    }
}
