/*
 * Base for interstitial ads. Subclasses supply showAd, while this class routes events to a single
 * AdStateListener and to analytics, with handleShown and trackClick as the entry points for the
 * shown and clicked events. show and showWithPlacement both reach showInternal, which, on the
 * TaskRunner, logs the show under a fresh showId and then calls showAd. reportShowSuccess and
 * trackClick reuse that showId, showTime and placementName, so their logs tie back to the show.
 * Show, show-callback and click logging happen only for vendors whose lowercased name ends in
 * interstitial or banner.
 */
package net.vallara.ads.base;

import android.app.Activity;
import android.text.TextUtils;

import com.drabevik.max.cn.BaseAd;
import com.drabevik.max.cn.AdAnalytics;
import com.drabevik.max.cn.PerfTracer;
import com.drabevik.max.cn.EventLogger;
import com.drabevik.max.cn.LibEventRecorder;
import com.drabevik.max.cn.ClickReporter;
import com.drabevik.max.cn.IdGenerator;
import com.drabevik.max.cn.AdError;
import com.drabevik.max.cn.AdErrorFactory;
import com.drabevik.max.cn.TaskRunner;
import com.drabevik.max.cn.AdEventLogger;
import com.drabevik.max.cn.BackgroundExecutor;
import com.drabevik.max.cn.AutopilotAdTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.autopilot.AutopilotEvent;

public abstract class AcbInterstitialAd extends BaseAd {

    private AdStateListener listener;

    public AcbInterstitialAd(AcbVendorConfig vendorConfig) {
        super(vendorConfig);
    }

    /**
     * Does the vendor-specific display; showInternal calls it after the logging and inside the
     * same try, so anything it throws becomes an error with code 21.
     */
    public abstract void showAd(Activity activity);

    @SuppressWarnings("unused")
    public enum AnimType {
        /**
         * This is the only constant, and id 0 passed to overridePendingTransition means no enter
         * animation.
         */
        ANIM_NULL(0);

        private int animId;

        AnimType(int animId) {
            this.animId = animId;
        }

        public int getAnimId() {
            return animId;
        }
    }

    /**
     * Shows under the placement already stored in placementName, with auto-mute on.
     */
    public void show(Activity activity) {
        showWithPlacement(activity, placementName);
    }

    public void showWithPlacement(Activity activity, String placement) {
        showInternal(activity, placement, true);
    }

    public void showInternal(final Activity activity, final String placement, final boolean needAutoMuted) {
        // The work is posted to TaskRunner, and exceptions are caught inside the posted task, not
        // in the caller.
        TaskRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String key = PerfTracer.begin("show_interstitial", "vendor", getVendorConfig().getVendorType().name());
                try {
                    setMuted(needAutoMuted);
                    String adVendor = getVendor().name().toLowerCase(Locale.ENGLISH);
                    // This is the vendor filter: a name such as XYZ_BANNER lowercases to
                    // xyz_banner and passes, while XYZ_NATIVE does not and goes straight to showAd
                    // with no logging.
                    if (!TextUtils.isEmpty(adVendor) && (adVendor.endsWith("interstitial") || adVendor.endsWith("banner"))) {
                        showTime = System.currentTimeMillis();
                        placementName = placement;
                        Map<String, Object> map = new HashMap<>();
                        map.put(getVendorConfig().getTrackingKey(), "");
                        Map<String, String> valueMap = AdAnalytics.buildParams(getVendorConfig());
                        valueMap.put("ad_chance", placement);

                        // A new showId is made before logShow, so logShow, the show callback and
                        // click logging all use the same id.
                        showId = IdGenerator.newId();
                        AdEventLogger.logShow(trackingId, showId, placement, getVendorConfig(), extraInfo);
                        EventLogger.getInstance().logEvent("ad_show_success", valueMap, getMeta());
                        showTime = System.currentTimeMillis();
                        AcbAdsProvider.notifyAdShown();
                    }

                    // Runs whether or not the vendor passed the filter.
                    showAd(activity);
                } catch (Exception e) {
                    notifyError(AdErrorFactory.create(21, e.getMessage()));
                } finally {
                    // Ending the trace in finally closes it even when showing fails.
                    PerfTracer.end(key);
                }
            }
        });

    }

    @Override
    public void doRelease() {
        super.doRelease();
        // Dropping the listener after release means later error, shown, click and close events
        // reach no listener, since each of those calls checks for null, unless setListener is
        // called again.
        setListener((AdStateListener) null);
    }

    @Override
    public boolean equalsAd(Object ad) {
        // Uses reference identity only, so two objects holding the same data never count as the
        // same ad.
        return this == ad;
    }

    public void showWithAnimation(final Activity activity, final AnimType animType, final String placementName) {

        TaskRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showWithPlacement(activity, placementName);
                // The enter animation is animType's id with no exit animation; with ANIM_NULL both
                // are 0.
                activity.overridePendingTransition(animType.getAnimId(), 0);
            }
        });

    }

    public void notifyError(AdError error) {
        if (listener != null) {
            listener.onAdError(error);
        }

        // The show error is logged to analytics even when no listener is set.
        AdAnalytics.logShowError(getVendorConfig());
    }

    public void handleShown() {
        // The show-callback log runs before the listener hears onAdShown; its own failures are
        // caught inside it, so the listener is still told.
        reportShowSuccess();
        notifyAdShown();
    }

    @SuppressWarnings("unused")
    public void setListener(AdStateListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unused")
    public void close() {
        if (listener != null) {
            listener.onAdClosed();
        }

        // Logged whether or not a listener is set.
        AdAnalytics.logEvent("ad_close", AdAnalytics.buildParams(getVendorConfig()), 1);
    }

    public String getPlacementName() {
        return placementName;
    }

    public void notifyAdShown() {
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void trackClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
        // Clicks notify the listener for every vendor but are logged only for vendors that pass
        // the same name filter as showInternal.
        String adVendor = getVendor().name().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(adVendor) && (adVendor.endsWith("interstitial") || adVendor.endsWith("banner"))) {
            AcbLog.log("AutopilotAdClick - " + adVendor);
            Map<String, Object> map = new HashMap<>();
            map.put(getVendorConfig().getTrackingKey(), "");
            LibEventRecorder.record("lib_3", map);
            LibEventRecorder.record("lib_3", null);
            Map<String, String> values = AdAnalytics.buildParams(getVendorConfig());
            values.put("ad_chance", placementName);

            // clickTime is set before logging and passed to ClickReporter, while logClick is given
            // showId and showTime from the last showInternal.
            clickTime = System.currentTimeMillis();
            EventLogger.getInstance().logEvent("ad_click", values, getAdClickMeta());
            AdEventLogger.logClick(trackingId, placementName, showId, showTime, getVendorConfig(), extraInfo);
            AcbAdsProvider.notifyAdClicked();
            ClickReporter.report(values, getAdMetaInfo(), clickTime);
            // The Autopilot click report runs as a background task, off the caller's thread.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AutopilotAdTracker.onAdClick(AutopilotEvent.AdType.InterstitialAds, getVendor().name());
                }
            }, "Autopilot");
        }
    }

    public interface AdStateListener {
        void onAdError(AdError error);

        void onAdShown();

        void onAdClicked();

        void onAdClosed();
    }

    private void reportShowSuccess() {
        // Any exception here is printed and swallowed, so handleShown still goes on to
        // notifyAdShown.
        try {
            String adVendor = getVendor().name().toLowerCase(Locale.ENGLISH);
            if (!TextUtils.isEmpty(adVendor) && (adVendor.endsWith("interstitial") || adVendor.endsWith("banner"))) {
                Map<String, Object> map = new HashMap<>();
                map.put(getVendorConfig().getTrackingKey(), "");
                Map<String, String> valueMap = AdAnalytics.buildParams(getVendorConfig());
                valueMap.put("ad_chance", placementName);
                AdEventLogger.logShowCallback(trackingId, showId, placementName, getVendorConfig(), extraInfo);
                EventLogger.getInstance().logEvent("ad_show_success_callback", valueMap, getMeta());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
