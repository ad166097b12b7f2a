/*
 * Abstract base for vendor native ads. Subclasses supply the texts, image URLs, click wiring and a
 * policy check, while this class fills a container view, reports shows and clicks, and loads icon
 * and image resources. loadResourceAsync hops to the worker handler and runs the loads through the
 * shared ResourceLoader. It then posts the outcome back to the caller's thread, dropping it once
 * cancelResourceLoading has run. registerView binds the views and wires clicks; recordShow and
 * recordClick report analytics and post listener calls on the callback handler. doRelease marks
 * the ad released, frees vendor resources, cancels loads and drops both listeners.
 */
package net.vallara.ads.base;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cn.BaseAd;
import com.drabevik.max.cn.AdErrorFactory;
import com.drabevik.max.cn.NativeAdContainerView;
import com.drabevik.max.cn.AdAnalytics;
import com.drabevik.max.cn.AdEventReporter;
import com.drabevik.max.cn.ResourceLoader;
import com.drabevik.max.cn.RemoteConfig;
import com.drabevik.max.cn.ResourceLoadTask;
import com.drabevik.max.cn.EventLogger;
import com.drabevik.max.cn.AdClickReporter;
import com.drabevik.max.cn.ContextHolder;
import com.drabevik.max.cn.AdError;
import com.drabevik.max.cn.HandlerProvider;
import com.drabevik.max.cn.AdTracker;
import com.drabevik.max.cn.TaskRunner;
import com.drabevik.max.cn.AutopilotEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.common.utils.AcbLog;
import net.vallara.autopilot.AutopilotEvent;

public abstract class AcbNativeAd extends BaseAd {
    public static final String TAG = AcbNativeAd.class.getSimpleName();
    // Debug overrides for the ad's texts and images, applied only while debug logging is on
    private static String debugIconText;
    private static String debugPrimaryText;
    private static String debugTitle = "";
    private static String debugSubtitle = "";
    private static String debugBody = "";
    private static String debugAction = "";
    /**
     * iconType and imageType are bit flags that callers may OR together, e.g. iconType | imageType
     * gives 0x03 and requests both resources in one load.
     */
    public static int iconType = 0x01;
    public static int imageType = 0x02;
    /**
     * Set only by doRelease and read through isReleased.
     */
    private boolean released = false;
    private String cacheKey = null;
    /**
     * Set by cancelResourceLoading and never cleared here, so after it is set every later
     * loadResourceAsync result is dropped for this ad.
     */
    private boolean isCancelled;
    private AdEventListener adListener;
    /**
     * Notified after adListener on every show and click, and cleared together with it on release.
     */
    private AdEventListener secondaryListener;

    public AcbNativeAd(AcbVendorConfig vendorConfig) {
        super(vendorConfig);
    }

    @Override
    public abstract String getPackageName();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract String getBody();

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    public abstract String getCallToAction();

    public abstract void releaseResources();

    protected abstract void registerClickableViews(View visibleView, List<View> clickableViews);

    protected abstract boolean isPolicyBroken(NativeAdContainerView hsNativeAdContainerView);

    @Override
    public void preLoadIcon() {
        loadResourceAsync(iconType, true, null);
    }

    @Override
    public void preLoadImage() {
        loadResourceAsync(imageType, true, null);
    }

    /**
     * Builds one task per requested type whose URL is non-empty, so types 0x03 with an empty image
     * URL loads only the icon. With nothing to load, the callback still reports success, posted
     * through a Handler bound to the calling thread's looper rather than called inline.
     */
    private void loadResources(final int types, boolean force, final LoadCallback callback) {
        final List<Pair<String, Integer>> loadTasks = new ArrayList<>();
        if ((types & iconType) == iconType && !TextUtils.isEmpty(getIconUrl())) {
            loadTasks.add(new Pair<>(getIconUrl(), iconType));
        }
        if ((types & imageType) == imageType && !TextUtils.isEmpty(getImageUrl())) {
            loadTasks.add(new Pair<>(getImageUrl(), imageType));
        }
        if (loadTasks.isEmpty()) {
            if (callback != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadSuccess(AcbNativeAd.this);
                    }
                });
            }
            return;
        }

        // Counts finished loads; the callback fires once all of them are done
        class ResultCounter {
            int completed = 0;
            AdError failure = null;
        }

        final ResultCounter counter = new ResultCounter();
        for (Pair<String, Integer> task : loadTasks) {
            final String url = task.first;
            final int type = task.second;
            final ResourceLoadTask job = new ResourceLoadTask(ContextHolder.getContext(), url, null);
            job.setListener(new ResourceLoadTask.Listener() {
                // Runs once per finished task. The callback fires when completed reaches the task
                // count and reports the last error recorded, so with two loads where one fails,
                // the result is onLoadFailure.
                private void finish(AdError error) {
                    ++counter.completed;
                    if (error != null) {
                        counter.failure = error;
                    }
                    if (counter.completed == loadTasks.size() && callback != null) {
                        if (counter.failure == null) {
                            callback.onLoadSuccess(AcbNativeAd.this);
                        } else {
                            callback.onLoadFailure(AcbNativeAd.this, counter.failure);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    finish(null);
                    AcbLog.debug("AdAdapter", "load resource(" + (type == iconType ? "icon" : "image") + ") success");
                }

                @Override
                public void onFailure(AdError error) {
                    // A null error is replaced by a factory error, so finish still counts this
                    // load as a failure.
                    finish(error == null ? AdErrorFactory.create(21) : error);
                    if (AcbLog.isDebugging()) {
                        AcbLog.debug("AdAdapter", "load resource(" + (type == iconType ? "icon" : "image") + ") failed : " + error);
                    }
                }
            });
            // The tag is this ad's identity key, which cancelResourceLoading passes to the loader
            // to cancel all of this ad's jobs at once.
            job.setTag(buildTrackingKey());
            ResourceLoader.getInstance().start(job);
            AcbLog.debug("AdAdapter", "start load resource : " + (type == iconType ? "icon" : "image"));
        }
    }

    /**
     * Captures a Handler for the calling thread before hopping to the worker handler, so results
     * come back on the caller's thread; the caller's thread therefore needs a looper. The wrapper
     * checks isCancelled at delivery time, so releasing the ad after the load finished still
     * suppresses the callback. A null callback skips the wrapper entirely.
     */
    public void loadResourceAsync(final int types, final boolean force, final LoadCallback callback) {
        final Handler handler = new Handler();
        HandlerProvider.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                loadResources(types, force, callback == null ? null : new LoadCallback() {
                    @Override
                    public void onLoadSuccess(final AcbNativeAd hsNativeAd) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCancelled) {
                                    callback.onLoadSuccess(hsNativeAd);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailure(final AcbNativeAd hsNativeAd, final AdError e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isCancelled) {
                                    callback.onLoadFailure(hsNativeAd, e);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns a new list of the seven fixed asset names on each call, so callers may change it
     * freely.
     */
    public List<String> getAssetKeys() {
        List<String> list = new ArrayList<>();
        list.add("image");
        list.add("icon");
        list.add("title");
        list.add("body");
        list.add("subtitle");
        list.add("callToAction");
        list.add("content");
        return list;
    }

    /**
     * Class name plus identity hash in decimal, e.g. a subclass instance gives something like
     * "pkg.Sub@12345678". It is stable for this object, so the start and cancel paths compute the
     * same key.
     */
    private String buildTrackingKey() {
        return getClass().getName() + "@" + System.identityHashCode(this);
    }

    /**
     * Reports the show-callback event to the tracker and event reporter. Any exception is printed
     * and swallowed so recordShow goes on. It sets showTime, which recordShow sets again right
     * after.
     */
    private void notifyShowSuccessCallback() {
        try {
            Map<String, String> params = AdAnalytics.buildParams(getVendorConfig());
            params.put("ui_tag", uiTag);
            params.put("ad_chance", adChance);
            showTime = System.currentTimeMillis();
            AdTracker.trackShowCallback(placement, trackingKey, adChance, getVendorConfig(), extra);
            AdEventReporter.getInstance().report("ad_show_success_callback", params, getMeta());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While debug logging is on, a non-empty debugIconText replaces the icon URL.
     */
    protected void bindIcon(Context context, AcbNativeAdIconView hsNativeAdIconView) {
        hsNativeAdIconView.loadImage(context,
                AcbLog.isDebugging() && !TextUtils.isEmpty(debugIconText) ? debugIconText : getIconUrl());
    }

    /**
     * Same rule as bindIcon, with debugPrimaryText standing in for the image URL.
     */
    protected void bindPrimaryImage(Context context, AcbNativeAdPrimaryView primaryView) {
        primaryView.loadImage(context,
                AcbLog.isDebugging() && !TextUtils.isEmpty(debugPrimaryText) ? debugPrimaryText : getImageUrl());
    }

    /**
     * Each view is optional and is filled only when the container provides it. Every bound view is
     * set non-clickable, and clicks are wired afterwards by registerClickableViews. Text views
     * show the debug override while debug logging is on and it is non-empty, otherwise the
     * subclass value.
     */
    protected void bindAdViews(NativeAdContainerView hsNativeAdContainerView) {
        View titleView = hsNativeAdContainerView.getAdTitleView();
        if (titleView != null) {
            titleView.setClickable(false);
            if (titleView instanceof TextView) {
                if (AcbLog.isDebugging() && !TextUtils.isEmpty(debugTitle)) {
                    ((TextView) titleView).setText(debugTitle);
                } else {
                    ((TextView) titleView).setText(getTitle());
                }
            }
        }

        View subTitleView = hsNativeAdContainerView.getAdSubTitleView();
        if (subTitleView != null) {
            subTitleView.setClickable(false);
            if (subTitleView instanceof TextView) {
                if (AcbLog.isDebugging() && !TextUtils.isEmpty(debugSubtitle)) {
                    ((TextView) subTitleView).setText(debugSubtitle);
                } else {
                    ((TextView) subTitleView).setText(getSubtitle());
                }
            }
        }

        View bodyView = hsNativeAdContainerView.getAdBodyView();
        if (bodyView != null) {
            bodyView.setClickable(false);
            if (bodyView instanceof TextView) {
                if (AcbLog.isDebugging() && !TextUtils.isEmpty(debugBody)) {
                    ((TextView) bodyView).setText(debugBody);
                } else {
                    ((TextView) bodyView).setText(getBody());
                }
            }
        }

        View callToActionView = hsNativeAdContainerView.getAdActionView();
        if (callToActionView != null) {
            callToActionView.setClickable(false);
            // Visibility is reset to VISIBLE on each bind and set to GONE only when no debug
            // override applies and the call-to-action is null or empty.
            callToActionView.setVisibility(View.VISIBLE);
            if (callToActionView instanceof Button) {
                if (AcbLog.isDebugging() && !TextUtils.isEmpty(debugAction)) {
                    ((Button) callToActionView).setText(debugAction);
                } else if (getCallToAction() == null || getCallToAction().length() < 1) {
                    callToActionView.setVisibility(View.GONE);
                } else {
                    ((Button) callToActionView).setText(getCallToAction());
                }
            } else if (callToActionView instanceof TextView) {
                if (AcbLog.isDebugging() && !TextUtils.isEmpty(debugAction)) {
                    ((TextView) callToActionView).setText(debugAction);
                } else if (getCallToAction() == null || getCallToAction().length() < 1) {
                    callToActionView.setVisibility(View.GONE);
                } else {
                    ((TextView) callToActionView).setText(getCallToAction());
                }
            }
        }

        AcbNativeAdIconView iconView = hsNativeAdContainerView.getAdIconView();
        if (iconView != null) {
            iconView.setClickable(false);
            bindIcon(hsNativeAdContainerView.getContext(), iconView);
        }

        AcbNativeAdPrimaryView primaryView = hsNativeAdContainerView.getAdPrimaryView();
        if (primaryView != null) {
            primaryView.setClickable(false);
            // Emptied before binding so content from an earlier bind does not remain.
            primaryView.removeAllViews();
            bindPrimaryImage(hsNativeAdContainerView.getContext(), primaryView);
        }

        ViewGroup adChoiceView = hsNativeAdContainerView.getAdChoiceView();
        if (adChoiceView != null) {
            adChoiceView.removeAllViews();
            // INVISIBLE rather than GONE, so the emptied ad-choice slot keeps its layout space.
            adChoiceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reports the show twice over: the callback event through notifyShowSuccessCallback, then
     * ad_show_success and the tracker show. Listeners are posted to the callback handler, so they
     * may run after this method returns.
     */
    public void recordShow() {
        notifyShowSuccessCallback();
        HandlerProvider.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdShown();
                }
                if (secondaryListener != null) {
                    secondaryListener.onAdShown();
                }
            }
        });
        Map<String, String> params = AdAnalytics.buildParams(getVendorConfig());
        params.put("ui_tag", uiTag);
        params.put("ad_chance", adChance);
        showTime = System.currentTimeMillis();
        AdEventReporter.getInstance().report("ad_show_success", params, getMeta());
        AdTracker.trackShow(placement, trackingKey, adChance, getVendorConfig(), extra);
        AcbAdsProvider.notifyAdShown();
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean equalsAd(Object ad) {
        if (!(ad instanceof AcbNativeAd)) {
            return false;
        }
        AcbNativeAd nativeAd = (AcbNativeAd) ad;
        if (TextUtils.isEmpty(getPackageName()) || TextUtils.isEmpty(nativeAd.getPackageName())) {
            return TextUtils.equals(getTitle(), nativeAd.getTitle()) && TextUtils.equals(getBody(), nativeAd.getBody());
        }
        return TextUtils.equals(getPackageName(), nativeAd.getPackageName());
    }

    @Override
    public void doRelease() {
        super.doRelease();
        released = true;
        releaseResources();
        cancelResourceLoading();
        adListener = null;
        secondaryListener = null;
    }

    /**
     * The flag is set at once on the caller's thread, while the loader cancel is posted to the
     * worker handler and runs after any loadResources call already queued there.
     */
    public void cancelResourceLoading() {
        isCancelled = true;
        HandlerProvider.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                AcbLog.debug("AdAdapter", "cancelLoadResource");
                ResourceLoader.getInstance().cancel(buildTrackingKey());
            }
        });
    }

    public interface AdEventListener {
        void onAdShown();

        void onAdClicked(BaseAd adInfo);
    }

    public interface LoadCallback {
        void onLoadSuccess(final AcbNativeAd hsNativeAd);

        void onLoadFailure(final AcbNativeAd hsNativeAd, final AdError e);
    }

    enum NetworkType {
        Wifi, NotWifi, NoNetwork
    }

    public enum AdType {
        UNKNOWN, APP, CONTENT
    }

    /**
     * Reads the remote flag at the path adAdapter, lowercased vendor name, Tier2PageInUse,
     * defaulting to false. Only when the flag is on does the subclass policy check decide the
     * result.
     */
    public boolean shouldShowTier2Page(NativeAdContainerView containerView) {
        boolean tier2PageInUse = RemoteConfig.getBoolean(false,
                new String[]{"adAdapter", getVendor().name().toLowerCase(Locale.ENGLISH), "Tier2PageInUse"});
        if (tier2PageInUse) {
            return isPolicyBroken(containerView);
        }
        return false;
    }

    /**
     * Listeners are posted to the callback handler. Vendors whose lowercased name ends with
     * "native" also log the event and an autopilot click, the latter through TaskRunner.runSafely.
     * clickTime is set before reporting and is passed with showTime to the tracker.
     */
    public void recordClick() {
        HandlerProvider.getInstance().getCallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClicked(AcbNativeAd.this);
                }
                if (secondaryListener != null) {
                    secondaryListener.onAdClicked(AcbNativeAd.this);
                }
            }
        });
        String type = getVendor().name().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(type) && type.endsWith("native")) {
            AcbLog.info("AutopilotAdClick" + " - " + type);
            Map<String, Object> metaData = new HashMap<>();
            metaData.put(getVendorConfig().getPlacement(), "");
            EventLogger.log("lib_3", metaData);
            EventLogger.log("lib_3", null);
            TaskRunner.runSafely(new Runnable() {
                @Override
                public void run() {
                    AutopilotEventHelper.onAdClick(AutopilotEvent.AdType.NativeAds, getVendor().name());
                }
            }, "Autopilot");
        }
        HashMap<String, String> params = AdAnalytics.buildParams(getVendorConfig());
        params.put("ui_tag", uiTag);
        params.put("ad_chance", adChance);
        clickTime = System.currentTimeMillis();
        AdAnalytics.logEvent("ad_click", params, 1);
        AdEventReporter.getInstance().report("ad_click", params, getAdClickMeta());
        AdTracker.trackClick(placement, adChance, trackingKey, showTime, getVendorConfig(), extra);
        AcbAdsProvider.notifyAdClicked();
        AdClickReporter.report(params, getAdMetaInfo(), clickTime);
    }

    /**
     * Defaults to false; subclasses may override it.
     */
    public boolean isCustomLayout() {
        return false;
    }

    @Override
    public String getAdinfo() {
        return "vendor = " + getVendor() + ", packageName = " + getPackageName() + ", title = " + getTitle() + ", body = "
                + getBody() + ", cpm = " + getCpmInfo() + ", ecpm = " + getEcpm() + ", expireTime = " + (int) getExpiredTime();
    }


    /**
     * Adds contentView to a new FrameLayout using the view's own width and height params, or
     * WRAP_CONTENT for both when it has none.
     */
    public View wrapInLayout(NativeAdContainerView hsNativeAdContainerView, Context context, View contentView) {
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
        frameLayout.addView(contentView, contentViewParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentViewParams.width,
                contentViewParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentViewParams.height);
        frameLayout.setVisibility(View.VISIBLE);
        return frameLayout;
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A null container returns early and logs ad_show_failed unless keepOnTouch is set. Otherwise
     * it stores chance as adChance, sets showTime, binds the views and hands the content view and
     * clickable views to the subclass. bindAdViews must run before registerClickableViews, because
     * it clears the bound views' clickable flags.
     */
    public void registerView(NativeAdContainerView hsNativeAdContainerView, List<View> clickableViews, boolean keepOnTouch, String chance) {
        if (hsNativeAdContainerView == null) {
            AcbLog.log("registerView(), hsNativeAdContainerView is null, Return Null!");
            if (!keepOnTouch) {
                Map<String, String> params = AdAnalytics.buildParams(getVendorConfig());
                params.put("reason", "hsNativeAdContainerView is empty");
                AdAnalytics.logEvent("ad_show_failed", params, 1);
            }
            return;
        }
        adChance = chance;

        Map<String, String> params = AdAnalytics.buildParams(getVendorConfig());
        params.put("ui_tag", uiTag);
        params.put("ad_chance", adChance);
        showTime = System.currentTimeMillis();
        bindAdViews(hsNativeAdContainerView);
        View visibleView = hsNativeAdContainerView.getContentView();
        // isPolicyBroken runs on every call, before the config checks. A debug toast naming the
        // vendor appears only when the check fails, a policy config exists and its mode is TOAST.
        if (isPolicyBroken(hsNativeAdContainerView) && getVendorConfig().getPolicyConfig() != null && getVendorConfig().getPolicyConfig().getPolicyBreakingMode() == AcbPolicyConfig.PolicyBreakingMode.TOAST) {
            if (AcbLog.isDebugging()) {
                Toast.makeText(visibleView.getContext(), getVendor().name() + "元素显示不全，不符合Policy", Toast.LENGTH_SHORT).show();
            }
        }

        registerClickableViews(visibleView, clickableViews);
        String vendorName = getVendor().name().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(vendorName) && vendorName.endsWith("native")) {
            Map<String, Object> metaData = new HashMap<>();
            metaData.put(getVendorConfig().getPlacement(), "");
        }
    }
}
