/*
 * Wraps an express ad container for one app placement, turning its load and display callbacks into
 * simpler listeners and logging analytics around them. The constructors derive the ad placement
 * from the app placement and the test-mode flag, and both names tag the logged events.
 * setLoadListener records the eCPM of a loaded ad before passing it on. setExpressAdViewListener
 * reacts to each show by adding a close button, notifying the caller and logging view, impression
 * and switch events. The adViewRecorded flag limits AdViewed and impression logging to the first
 * show until release clears it.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AndroidRuntimeException;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.tormerio.app.framework.HSApplication;

import java.math.BigDecimal;

public class ExpressAdWrapperView extends AdContainer {

    private String adPlacement;
    private String appPlacement;
    private ExpressAdInteractionListener interactionListener;

    public ExpressAdWrapperView(@NonNull Context context, String appPlacement, boolean testMode) {
        // The same placement goes to the superclass and to adPlacement; this constructor passes
        // autoCache false, so it matches the four-argument one called with false.
        super(context, AdAnalytics.getAdPlacement(appPlacement, testMode, false), "");
        this.appPlacement = appPlacement;
        this.adPlacement = AdAnalytics.getAdPlacement(appPlacement, testMode, false);
    }

    public ExpressAdWrapperView(@NonNull Context context, String appPlacement, boolean testMode, boolean autoCache) {
        super(context, AdAnalytics.getAdPlacement(appPlacement, testMode, autoCache), "");
        this.appPlacement = appPlacement;
        this.adPlacement = AdAnalytics.getAdPlacement(appPlacement, testMode, autoCache);
    }


    /**
     * eCPM of the last loaded ad, set only by the listener installed in setLoadListener; it stays
     * 0 until a load succeeds.
     */
    private float mEcpm = 0;
    /**
     * While true, every show adds a close button to the container.
     */
    private boolean autoAddClose = true;

    /**
     * Set on the first show so AdViewed events and the impression are logged once per view.
     */
    private boolean adViewRecorded;

    @Override
    public void release() {
        // Cleared so that the next show of a reused view logs AdViewed and records an impression
        // again.
        adViewRecorded = false;
        super.release();
    }

    public interface ExpressAdLoadListener {
        void onAdLoaded(ExpressAdWrapperView adView, float ecpm);

        void onAdError(AdContainer container, AdLoadError error);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked();

        void onAdShown();
    }

    /**
     * Adds a 24dp close icon at the top right of the layout, 8dp from the top and 24dp from the
     * right edge; a null layout gets nothing.
     */
    private void addCloseButton(@Nullable RelativeLayout layout) {
        if (layout == null) {
            return;
        }
        Context context = layout.getContext();
        AppCompatImageView imageView = new AppCompatImageView(context);
        Drawable closeDrawable = AppCompatResources.getDrawable(context, com.bridazo.test.R.drawable.ic_ad_close_gray_white);
        imageView.setImageDrawable(closeDrawable);
        imageView.setId(ViewCompat.generateViewId());
        // A click removes every child of the layout's parent, the layout included; if the layout
        // has no parent, the exception from that call is only printed.
        imageView.setOnClickListener(v -> {
            try {
                ViewGroup parent = (ViewGroup) layout.getParent();
                parent.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        int size = DimensionUtils.dpToPx(24);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.topMargin = DimensionUtils.dpToPx(8);
        params.rightMargin = DimensionUtils.dpToPx(24);
        layout.addView(imageView, params);
    }


    public void setLoadListener(final ExpressAdLoadListener listener) {
        // Replaces the container's lifecycle listener; even with a null listener the eCPM is still
        // recorded.
        super.setLifecycleListener(new AdLifecycleListener() {
            @Override
            public void onAdLoaded(AdContainer adContainer, float ecpm) {

                ExpressAdWrapperView.this.mEcpm = ecpm;
                // A load is forwarded only when the container is an ExpressAdWrapperView, because
                // the callback type requires one; failures are forwarded for any container.
                if (listener != null && adContainer instanceof ExpressAdWrapperView) {
                    listener.onAdLoaded((ExpressAdWrapperView) adContainer, ecpm);
                }

            }

            @Override
            public void onAdFailed(AdContainer adContainer, AdLoadError error) {
                if (listener != null) {
                    listener.onAdError(adContainer, error);
                }

            }
        });
    }


    public void setAutoAddClose(boolean autoAddClose) {
        this.autoAddClose = autoAddClose;
    }

    @Override
    public void setExpressAdViewListener(AdContainer.ExpressAdActionListener listener) {
        // While HSApplication.isDebugging is set, a generic action listener is refused, and the
        // ExpressAdInteractionListener overload has to be used.
        if (HSApplication.isDebugging) {
            throw new AndroidRuntimeException("Should use AcbExpressAdWrapperView.AcbExpressAdWrapperViewListener() instead.");
        } else {
            super.setExpressAdViewListener(listener);
        }
    }

    /**
     * Keeps the listener and installs an adapter on the container. Each click and show is logged
     * twice: as IA_APP_<app placement>_ExpressAd with the ad placement, and as IA_AD_<ad
     * placement>_ExpressAd with the app placement.
     */
    public void setExpressAdViewListener(final ExpressAdInteractionListener listener) {
        interactionListener = listener;
        String s = "AcbExpressAdWrapperView setExpressAdViewListener() appPlacement " + this.appPlacement + " adPlacement " + this.adPlacement;
        super.setExpressAdViewListener(new ExpressAdActionListener() {
            @Override
            public void onAdClosed(AdContainer container) {
            }

            @Override
            public void onAdClicked(AdContainer container) {
                if (listener != null) {
                    listener.onAdClicked();
                }

                String logMessage = "AcbExpressAdWrapperView setExpressAdViewListener() onAdClicked() acbExpressAdView :" + container;
                Analytics.logEventWithParams("IA_APP_" + appPlacement + "_ExpressAd", "AdClicked", adPlacement);
                Analytics.logEventWithParams("IA_AD_" + adPlacement + "_ExpressAd", "AdClicked", appPlacement);

                // A click is recorded on every click, unlike views, which are recorded only once.
                AdImpressionTracker.recordClick(ExpressAdWrapperView.this.appPlacement);
            }

            @Override
            public void onAdShown(AdContainer container) {
                // The close button is added on each show, before the caller is notified.
                if (autoAddClose) {
                    addCloseButton(container);
                }
                if (listener != null) {
                    listener.onAdShown();
                }

                if (mEcpm > 0) {
                    (new StringBuilder()).append("appPlacement = ").append(appPlacement).append("; ecpm/1000 = ").append(new BigDecimal(mEcpm / 1000).setScale(5, BigDecimal.ROUND_HALF_UP).doubleValue()).toString();

                }

                String logMessage = "AcbExpressAdWrapperView setExpressAdViewListener() onAdShown() acbExpressAdView " + container;
                // Only the first show since construction or release logs AdViewed and records the
                // impression; for two named placements it also logs one extra event.
                if (!adViewRecorded) {
                    Analytics.logEventWithParams("IA_APP_" + appPlacement + "_ExpressAd", "AdViewed", adPlacement);
                    Analytics.logEventWithParams("IA_AD_" + adPlacement + "_ExpressAd", "AdViewed", appPlacement);
                    adViewRecorded = true;
                    AdImpressionTracker.recordImpression(appPlacement);
                    if ("SmartLocker".equals(appPlacement)) {
                        Analytics.logEvent("SmartLocker_ExpressAd_Cable_AdViewed");
                    } else if ("DonePageExpress".equals(appPlacement)) {
                        Analytics.logEvent("DonePageExpress_ExpressAd_BoostDoneExpress_AdViewed");
                    }
                }

                // These three events are logged on every show, repeat shows of the same view
                // included.
                Analytics.logEventWithParams("AdViewed", "OSVersion", Build.VERSION.RELEASE, "Brand", Build.BRAND, "Model", Build.MODEL);
                Analytics.logEventWithParams("IA_APP_" + appPlacement + "_ExpressAd", "AdSwitched", adPlacement);
                Analytics.logEventWithParams("IA_AD_" + adPlacement + "_ExpressAd", "AdSwitched", appPlacement);
                // While HSApplication.isDebugging is set, showing an ad without a recorded chance for this
                // placement throws.
                if (HSApplication.isDebugging) {
                    if (!AdAnalytics.isChanceRecorded(ExpressAdWrapperView.this.appPlacement)) {
                        throw new RuntimeException("You forget to record chance for placement " + ExpressAdWrapperView.this.appPlacement);
                    }
                }
            }
        });
    }

    private NativeAdLayoutBinder customLayout;
    private int autoSwitchCount;

    /** The layout an ad is shown in. */
    public void setCustomLayout(NativeAdLayoutBinder binder) {
        this.customLayout = binder;
    }

    /** How many times the shown ad may switch to a newer one. */
    public void setAutoSwitchAd(int count) {
        this.autoSwitchCount = count;
    }
}
