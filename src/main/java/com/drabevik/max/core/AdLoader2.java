/*
 * Loads a requested number of ads for one placement and hands them to a Listener. load posts its
 * work to a Handler: cached ads from the provider go out first, then the provider loads the rest,
 * which arrive through loadRemaining and deliverAds. A request ends in deliverFailure, which runs
 * the error through applyFallback, calls onLoadFailed (a null error means the request ended with
 * nothing left to report) and resets the loader, after which late ads are recycled. requestCount
 * tracks how many ads are still owed, and startTime feeds the elapsed-time tracking events.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdLoader2 {
    /**
     * Taken from AdSdk when the object is built and passed to the provider's startLoading.
     */
    public Context context = AdSdk.getContext();
    public Handler handler;
    public AdProvider provider;
    public Listener listener;
    public String placement;
    /**
     * Set by reset; once true, deliverFailure does nothing and notifyAdsLoaded recycles incoming
     * ads.
     */
    public volatile boolean destroyed;
    public boolean loading;
    /**
     * Ads still owed for the current request; set by load and lowered by each batch passed to the
     * listener.
     */
    public int requestCount;
    /**
     * How many ads loadRemaining still asks the provider for; starts at the count left after
     * cached ads were served.
     */
    public volatile int remaining;

    public AdLoader2(String placement) {
        this.placement = placement;
    }

    public CopyOnWriteArrayList<AdItem> loadedAds = new CopyOnWriteArrayList<AdItem>();
    public int pendingCount = 0;
    /**
     * -1 means no timer is running, and the tracking events then report invalid_time.
     */
    public long startTime = -1L;

    /**
     * startTime is cleared after the first batch, so a second batch in the same request reports
     * "invalid_time".
     */
    public final void reportLoadSuccess(final List<AdItem> ads) {
        final String result;
        if (startTime == -1L) {
            result = "invalid_time";
        } else {
            long time = System.currentTimeMillis() - startTime;
            result = AdTracker.formatTimeBucket30(time);
        }
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("placement_name", placement);
        eventParams.put("elapsed_time", result);
        AdTracker.logAdEvent("ad_load_success", eventParams, ads.size());
    }

    // Tries fake or backup ads for recoverable errors; returns null once the error is covered.
    public final AdError2 applyFallback(AdError2 error) {
        // Nothing is tried when no ads are owed, and codes 1, 2 and 4 never fall back.
        if (shouldFallback(error) && requestCount > 0) {
            List<AdItem> ads = new ArrayList<>();
            int errCode = error.getCode();
            // Example: requestCount 3 with code 27 gives three fake ads, requestCount drops to 0
            // and the error is cleared.
            if (errCode == 27) {
                for (int i = 0; i < requestCount; i++) {
                    ads.add(createFakeAd());
                }
                notifyAdsLoaded(ads);
                error = null;
            }
            // Backup ads are delivered for any fallback error, but only code 25 is cleared by
            // them; another error is still reported afterwards.
            if (getProvider() != null && isReady()) {
                ads = new ArrayList<>(AdCacheManager.getInstance().getBackupProvider().fetchAds(requestCount, this, placement));
                notifyAdsLoaded(ads);
                if (error != null && error.getCode() == 25) {
                    error = null;
                }
            }
            // With this flag set, every error that reaches here is replaced by fake ads and
            // cleared.
            if (AdManager2.getInstance().hasFlag("fake_when_no_fill")) {
                ads = new ArrayList<>();
                for (int i = 0; i < requestCount; i++) {
                    ads.add(createFakeAd());
                }
                notifyAdsLoaded(ads);
                error = null;
            }
        }
        return error;
    }

    public final boolean shouldFallback(AdError2 error) {
        return error != null && error.getCode() != 2 && error.getCode() != 4 && error.getCode() != 1;
    }

    /**
     * Returns early when a load is running or AdManager2 refuses the registration; the listener is
     * then neither stored nor called.
     */
    public void load(final int count, final Listener l) {
        if (loading) {
            return;
        }
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so posted work and
            // listener callbacks run on that thread.
            handler = new Handler();
        }
        if (!AdManager2.getInstance().registerLoader(this, count, l)) {
            return;
        }
        loading = true;
        requestCount = count;
        this.listener = l;

        handler.post(new Runnable() {
            @Override
            public void run() {
                reportLoadStarted(count);
                startTime = System.currentTimeMillis();
                // Schedules an error 4 delivery delayed by pendingCount milliseconds; code 4 is
                // excluded from fallback.
                if (pendingCount > 0) {
                    deliverDelayed(AdErrors.create(4), pendingCount);
                }

                AdError2 error;

                if (listener != null && count > 0) {
                    if (getProvider() == null) {
                        error = AdErrors.create(2);
                        deliverFailure(error);
                        return;
                    } else if (AdManager2.getInstance().hasFlag("all_no_fill")) {
                        error = AdErrors.create(26);
                        deliverFailure(error);
                        return;
                    } else if (AdManager2.getInstance().hasFlag("all_fake")) {
                        error = AdErrors.create(27);
                        deliverFailure(error);
                        return;
                    }
                    // Cached ads go out first. notifyAdsLoaded lowers requestCount, so a fully served
                    // request ends right below.
                    List<AdItem> ads = getProvider().fetchAds(count, AdLoader2.this, placement);
                    notifyAdsLoaded(ads);

                    // Cached ads covered the whole request, so it ends without an error.
                    if (requestCount <= 0) {
                        deliverFailure(null);
                        return;
                    }

                    remaining = requestCount;
                    getProvider().startLoading(context, AdLoader2.this);

                    // If the request has not finished when the configured backup delay runs out,
                    // error 25 makes applyFallback fetch backup ads for what is still owed;
                    // finishing earlier cancels this through reset.
                    if (isReady()) {
                        deliverDelayed(AdErrors.create(25), getProvider().getConfig().getBackupConfig().getDelayMillis());
                    }
                } else {
                    // Debug builds fail fast; otherwise the listener gets error 1.
                    if (AdLog.isDebug()) {
                        String message = listener == null ? "listener is null" : "count <= 0";
                        AdLog.log("AcdAd-Test", message);
                        throw new AssertionError(message);
                    }
                    error = AdErrors.create(1);
                    deliverFailure(error);
                }
            }
        });
    }

    public final boolean isReady() {
        // Calls getProvider without a null check, so callers must know a provider exists.
        return getProvider().getConfig().getBackupConfig().isEnabled() && AdCacheManager.getInstance().getBackupProvider() != null;
    }

    public abstract AdProvider getProvider();

    public abstract AdItem createFakeAd();

    public final void reportLoadStarted(int count) {
        Map<String, String> tempEvent = new HashMap<String, String>();
        tempEvent.put("placement_name", placement);
        AdTracker.logAdEvent("ad_load", tempEvent, count);
    }

    public final void reportLoadFailed(AdError2 error) {
        String result;
        if (startTime == -1L) {
            result = "invalid_time";
        } else {
            long time = System.currentTimeMillis() - startTime;
            result = AdTracker.formatTimeBucket30(time);
        }
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("placement_name", placement);
        eventParams.put("reason", AdErrors.getReason(error));
        eventParams.put("elapsed_time", result);
        AdTracker.logAdEvent("ad_load_failed", eventParams, requestCount);
    }

    /**
     * Posts to the handler so the listener runs on its thread, and ends the request once nothing
     * is owed.
     */
    public final void deliverAds(List<AdItem> ads) {
        final List<AdItem> as = ads;
        handler.post(new Runnable() {
            public void run() {
                AdLoader2.this.notifyAdsLoaded(as);
                if (requestCount <= 0) {
                    deliverFailure(null);
                }
            }
        });
    }

    /**
     * The listener sees the error as returned by applyFallback; only a non-null result is tracked.
     * reset runs even without a listener, so a second call does nothing.
     */
    public final void deliverFailure(AdError2 error) {
        if (!destroyed) {
            if (listener != null) {
                error = applyFallback(error);
                listener.onLoadFailed(AdLoader2.this, error);
                if (error != null) {
                    reportLoadFailed(error);
                    startTime = -1L;
                }
            }
            reset();
        }
    }

    /**
     * Example: remaining 3 and the provider returns 2 ads, so remaining becomes 1, the 2 ads are
     * posted and 1 is returned.
     */
    public int loadRemaining() {
        List<AdItem> ads = getProvider().fetchAds(remaining, this, placement);
        remaining -= ads.size();
        if (ads.size() != 0) {
            deliverAds(ads);
        }
        return remaining;
    }

    public boolean isEnabled() {
        return getProvider() != null ? getProvider().getConfig().isEnabled() : false;
    }

    public void destroy() {
        // The cancel event is logged only if the request was still open.
        if (!destroyed) {
            reportCancel();
        }
        reset();
        AdManager2.getInstance().unregisterLoader(this);
    }

    /**
     * Marks the loader finished and drops every pending handler callback, including delayed error
     * deliveries.
     */
    public final void reset() {
        this.listener = null;
        this.destroyed = true;
        if (provider != null) {
            provider.removeLoader(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean containsAd(AdItem ad) {
        return AdListUtils.contains(loadedAds, ad);
    }

    public final void reportCancel() {
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("placement_name", placement);
        AdTracker.logAdEvent("ad_load_cancel", eventParams, requestCount);
    }

    public final void deliverDelayed(final AdError2 error, long delay) {
        handler.postDelayed(new Runnable() {
            public void run() {
                deliverFailure(error);
            }
        }, delay);
    }

    public void deliverNow(AdError2 error) {
        deliverDelayed(error, 0L);
    }

    public final void notifyAdsLoaded(List<AdItem> ads) {
        // Null or empty lists are ignored; ads arriving with no listener or after reset go back to
        // the provider.
        if (ads != null && !ads.isEmpty()) {
            if (listener == null || destroyed) {
                getProvider().recycleAds(ads);
            } else {
                reportLoadSuccess(ads);
                startTime = -1L;
                requestCount -= ads.size();
                listener.onAdsLoaded(this, ads);
            }
        }
    }

    public void addAd(AdItem ad) {
        loadedAds.add(ad);
    }

    /**
     * onLoadFailed also marks the end of a request, with a null error when none remains.
     */
    public interface Listener {
        void onAdsLoaded(AdLoader2 adLoader, List<AdItem> adItemList);

        void onLoadFailed(AdLoader2 adLoader, AdError2 adError);
    }
}
