/*
 * Fetches an ad-serving strategy for one placement from a remote endpoint, merges it into a
 * locally persisted strategy, and then either loads an ad or reports an empty result to one
 * Listener. load() builds a JSON request from the config and the cached strategy and posts it
 * asynchronously. The response callback first parses an optional AdData (parseAdResponse), then
 * handleStrategy branches on the server flag. Those branches may persist a new AdStrategy through
 * StrategyStorage, start a StrategyFetcher for extra groups, or call showAd, which drives an
 * AdLoader3. Results go through deliverResult, which acts only while the state is RUNNING, so each
 * load yields at most one onResult call.
 */
package com.drabevik.max.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ad.adcaffe.Model.AdRequest;
import com.ad.adcaffe.Model.AdResponse;
import com.ad.adcaffe.Model.AdServerStrategyResponse;
import com.ad.adcaffe.Model.ResponseImp;
import com.ad.adcaffe.Model.StrategyWaterfall;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStrategyLoader {
    /**
     * Static, so setSdkUrl changes the endpoint for every loader instance at once.
     */
    public static String sdkUrl = AdUrls.sapiUrl;

    /**
     * Strategy persisted for this placement. It is loaded in initCache and replaced or updated by
     * the flag handlers, and its app id, priority and placement id go into the next request.
     */
    public AdStrategy strategyCache;
    /**
     * Waterfall rebuilt from strategyCache by refreshWaterfallCache; deliverResult binds adData to
     * it and uses it to decide hasCache.
     */
    public AdConfig5.AdRequest2 waterfallCache;
    /**
     * Value passed to the listener as hasCache; it is reset to false at the start of every load.
     */
    public boolean hasCache;

    public AdConfig5 currentConfig;
    public Listener listener;
    public Context context;
    /**
     * Zero means not yet computed; getWaterfallCount and deliverResult then fall back to the
     * config's default count.
     */
    public int waterfallCount = 0;
    /**
     * Milliseconds used as both connect and read timeout, and as the total budget for a load
     * including any follow-up fetch; zero makes load report empty at once.
     */
    public int timeout = 10000;
    /**
     * Set true when a config supplied the timeout and false when setTimeout did; setConfig checks
     * it to decide whether to restore 10000.
     */
    public boolean useDefaultTimeout;
    /**
     * Wall-clock start of the HTTP request; the fetch steps subtract the elapsed time from timeout
     * to get the budget they have left.
     */
    public long requestTime;
    /**
     * Guards against overlapping loads and duplicate results: load refuses to start while RUNNING,
     * and deliverResult does nothing unless RUNNING.
     */
    public BaseAdStrategy.State state;
    public AdConfig5 config;
    /**
     * Ad taken from the first impression of the last response, or null when the response carried
     * none.
     */
    public AdData adData;
    public AdLoader3 adLoader;

    public HttpRequest2 httpRequest;
    public JSONObject requestBody;
    /**
     * Bid id of the built request; deliverResult replaces a null value with a random UUID.
     */
    public String requestId;
    public StrategyFetcher fetcher;
    /**
     * Server flag from the last strategy response, kept because deliverResult reads it after the
     * flag handlers have run.
     */
    public int flag;

    public static void setSdkUrl(String url) {
        sdkUrl = url;
    }

    /**
     * initCache reads config.getPlacementId(), so the config passed here must not be null.
     */
    public AdStrategyLoader(Context context, AdConfig5 config) {
        this.context = context;
        this.state = BaseAdStrategy.State.IDLE;
        httpRequest = null;
        setConfig(config);
        initCache();
    }

    public boolean isRunning() {
        return state == BaseAdStrategy.State.RUNNING;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Malformed JSON is logged and yields null rather than an exception; hasNoVendors treats null
     * as having no vendors.
     */
    public final StrategyWaterfall[] parseWaterfalls(String data) {
        Gson gson = new Gson();
        StrategyWaterfall[] waterfalls = null;

        try {
            waterfalls = gson.fromJson(data, StrategyWaterfall[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waterfalls;
    }

    public void load() {
        // A load already in flight is not restarted; the call is ignored.
        if (state == BaseAdStrategy.State.RUNNING) {
            return;
        }
        hasCache = false;
        requestId = null;
        if (config == null || config.getConfigJson() == null || config.getConfigJson().length() == 0) {
            notifyEmpty();
        } else {
            // RUNNING is set before any path below can call notifyEmpty, because deliverResult
            // ignores calls made in any other state.
            state = BaseAdStrategy.State.RUNNING;
            if (httpRequest != null) {
                httpRequest.cancel();
                httpRequest = null;
            }
            // A zero timeout leaves no time for the request, so the load ends empty without
            // contacting the server.
            if (timeout == 0) {
                notifyEmpty();
                return;
            }

            try {
                currentConfig = this.config;
                // When no strategy is cached yet, app id, priority and placement id are all sent
                // as 0.
                RequestParams params = new RequestParams(this.context,
                        this.strategyCache != null ? this.strategyCache.getAppId() : 0,
                        this.strategyCache != null ? this.strategyCache.getPriority() : 0,
                        this.strategyCache != null ? this.strategyCache.getPlacementId() : 0,
                        AdConfigUtils.getTestPercentage(this.context),
                        AdConfigUtils.getChannelMedia(),
                        AdConfigUtils.getChannelSubChannel(),
                        AdConfigUtils.getChannelStore(),
                        AdConfigUtils.getChannelCampaignId(),
                        AdConfigUtils.getChannelAdSetId(),
                        this.currentConfig);

                // Any exception while building or serialising leaves requestBody null, which ends
                // the load as empty below.
                AdRequest adRequest = AdRequestBuilder.buildRequest(this.context, params);
                this.requestId = adRequest.bid;
                Gson gson = new Gson();
                // The request is serialised with Gson and re-parsed into a JSONObject; its string
                // form becomes the POST body.
                this.requestBody = new JSONObject(gson.toJson(adRequest, AdRequest.class));
            } catch (Exception e) {
                e.printStackTrace();
                this.requestBody = null;
            }

            if (!hasRequestBody()) {
                notifyEmpty();
                return;
            }
            httpRequest = new HttpRequest2(sdkUrl, HttpMethods.Method2.POST);

            //跟服务的参数
            String params = requestBody.toString();

            httpRequest.setBody(params);
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Content-Type", "application/json");
            if (!extraHeaders.isEmpty()) httpRequest.setHeaders(extraHeaders);


            // The same timeout applies separately to connecting and to reading.
            HttpRequest2 request = this.httpRequest;
            request.setConnectTimeout(this.timeout);
            request.setReadTimeout(this.timeout);
            this.httpRequest.setCallback(new HttpRequest2.RequestCallback() {

                @Override
                public void onSuccess(HttpRequest2 httpRequest) {
                    if (httpRequest.isSuccess()) {
                        // A 304 status means nothing changed on the server; the load ends empty
                        // and the stored strategy is left as it is.
                        if (getHttpRequest(AdStrategyLoader.this).getStatusCode() == 304) {//304
                            finishLoading(AdStrategyLoader.this);
                        } else {
                            Gson gson = new Gson();

                            AdServerStrategyResponse remoteConfigResult;
                            try {
                                // An unparseable body ends the load as empty.
                                remoteConfigResult = gson.fromJson(httpRequest.getBody(), AdServerStrategyResponse.class);
                            } catch (Exception e) {
                                finishLoading(AdStrategyLoader.this);
                                return;
                            }

                            // parseAdResponse must run first, because handleStrategy may reach
                            // showAd, which needs adData to be set already.
                            if (remoteConfigResult != null && remoteConfigResult.getStrategy() != null) {
                                handleResponse(AdStrategyLoader.this, remoteConfigResult);
                                handleStrategyResponse(AdStrategyLoader.this, remoteConfigResult);
                            } else {
                                finishLoading(AdStrategyLoader.this);
                            }
                        }
                    } else {
                        finishLoading(AdStrategyLoader.this);
                        AdLog.logError("ge-strategy cube connection failed");
                    }
                }

                @Override
                public void onError(HttpRequest2 ignored, AdError2 error) {
                    AdLog.logWarning("AdServerStrategy", "fetch remote config error : " + error.getMessage());
                    finishLoading(AdStrategyLoader.this);
                    AdLog.logError("ge-strategy cube connection failed");
                }
            });
            this.httpRequest.setUserAgent(AppConfig.getInstance().getUserAgent());
            // The start time is recorded just before sending, so the fetch steps measure their
            // remaining budget from this point.
            this.requestTime = System.currentTimeMillis();
            this.httpRequest.startAsync();
        }
    }

    /**
     * This and the following static helpers are used by the anonymous callbacks; each one only
     * forwards to the instance method.
     */
    public static void finishLoading(AdStrategyLoader loader) {
        loader.notifyEmpty();
    }

    public static HttpRequest2 getHttpRequest(AdStrategyLoader loader) {
        return loader.httpRequest;
    }

    public static void handleResponse(AdStrategyLoader loader, AdServerStrategyResponse response) {
        loader.parseAdResponse(response);
    }

    public static void handleStrategyResponse(AdStrategyLoader adStrategyLoader, AdServerStrategyResponse adServerStrategyResponse) {
        adStrategyLoader.handleStrategy(adServerStrategyResponse);
    }

    /**
     * Receives hasCache, an error that is null for an empty result, and the loaded items, which
     * are null when nothing loaded.
     */
    public interface Listener {
        void onResult(boolean hasCache, AdError2 error, List<AdItem> items);
    }

    /**
     * Setting IDLE here means any result that arrives after cancelling is dropped by
     * deliverResult.
     */
    public void cancelRequests() {
        if (httpRequest != null) {
            httpRequest.cancel();
            httpRequest = null;
        }
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
        if (fetcher != null) {
            fetcher.cancel();
            fetcher = null;
        }
        state = BaseAdStrategy.State.IDLE;
    }

    /**
     * Reads from storage only when no strategy is held, keyed by the config's placement id.
     */
    public final void initCache() {
        if (strategyCache == null) {
            strategyCache = StrategyStorage.loadStrategy(context, config.getPlacementId());
        }
    }

    /**
     * Example: a config timeout of 5000 sets timeout to 5000 and the flag to true; a later config
     * with -1 then restores 10000. If setTimeout set the value, the flag is false and a -1 config
     * keeps it.
     */
    public void setConfig(AdConfig5 config) {
        this.config = config;
        if (config == null) {
            return;
        }
        int interval = config.getTimeout();
        if (interval >= 0) {
            this.timeout = interval;
            this.useDefaultTimeout = true;
        } else if (useDefaultTimeout) this.timeout = 10000;
    }

    public final boolean hasRequestBody() {
        return requestBody != null;
    }

    public void setTimeout(int timeout) {
        // Takes effect only when the config has no timeout of its own (negative) and the new value
        // is non-negative; a config timeout always wins.
        if (this.config.getTimeout() < 0 && timeout >= 0) {
            this.timeout = timeout;
            this.useDefaultTimeout = false;
        }
    }

    /**
     * Only the first impression and its first ad are used; that ad's impression is reported and
     * its price is narrowed to float for AdData. adData is cleared first so an ad from an earlier
     * load is never reused.
     */
    public final void parseAdResponse(AdServerStrategyResponse adServerStrategyResponse) {
        adData = null;
        AdResponse adResponse = adServerStrategyResponse.getAdResp();
        if (adResponse != null && adResponse.getImp() != null && !adResponse.getImp().isEmpty()
                && adResponse.getImp().get(0).getAds() != null && !adResponse.getImp().get(0).getAds().isEmpty()) {
            ResponseImp imp = adResponse.getImp().get(0);
            AdRequestBuilder.reportImpression(imp.getPlacementid(), imp.getAds().get(0), adResponse.getId());
            adData = AdData.create(AdRequestBuilder.resolveSlot(currentConfig.getSlot().getId()),
                    currentConfig.getPlacementId(), (float) imp.getAds().get(0).getPrice(), currentConfig.getSlot(), imp.getPlacementid());
        }
    }

    public final void deliverResult(AdError2 error, List<AdItem> items) {
        try {
            // Results from a load that finished, was cancelled or was destroyed are dropped here.
            if (state != BaseAdStrategy.State.RUNNING) {
                return;
            }
            state = BaseAdStrategy.State.IDLE;
            if (requestId == null) {
                requestId = UUID.randomUUID().toString();
            }
            // adData is bound to the waterfall only for a nonzero flag; otherwise hasCache depends
            // on the waterfall already being valid.
            if (adData != null && flag != 0) {
                waterfallCache.bindAdData(adData);
                hasCache = true;
            } else if (waterfallCache != null && waterfallCache.isValid()) {
                hasCache = true;
            }
            // Example: a cached priority of 3 with a waterfall read from cache gives 3. A priority
            // of 0, no strategy, or a non-cached waterfall with no forced strategy all give the
            // config's default count parsed as an integer.
            waterfallCount = strategyCache == null
                    || strategyCache.getPriority() == 0
                    || ((waterfallCache == null || !waterfallCache.fromCache) && !isCacheValid()) ?
                    Integer.parseInt(config.getDefaultWaterfallCount()) :
                    strategyCache.getPriority();
            listener.onResult(hasCache, error, items);
        } catch (Throwable e) {
            // failures while delivering the result are ignored
        }

    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns null on malformed input; handleWaterfall passes that null on as the vendor array.
     */
    public final JSONArray parseJsonArray(String data) {
        JSONArray waterfall = null;
        try {
            waterfall = new JSONArray(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waterfall;
    }

    /**
     * True when the string does not parse, is an empty array, or every entry has an empty vendor
     * list; one entry with vendors is enough to return false.
     */
    public final boolean hasNoVendors(String waterfallStr) {
        StrategyWaterfall[] waterfallArray = parseWaterfalls(waterfallStr);
        if (waterfallArray != null && waterfallArray.length > 0) {
            for (StrategyWaterfall waterfall : waterfallArray) {
                if (!waterfall.getVendorIds().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With no held strategy nothing is stored. Otherwise priority and groups are written to both
     * storage entries and the waterfall is rebuilt from them.
     */
    public final void handleFailedWaterfall(int priority, JSONArray groups) {
        if (strategyCache != null) {
            strategyCache.setPriority(priority);
            strategyCache.setGroups(groups);
            StrategyStorage.saveStrategy(context, currentConfig.getPlacementId(), strategyCache);
            StrategyStorage.saveStrategyIndex(currentConfig.getPlacementId(), strategyCache);
            refreshWaterfallCache();
        }
    }

    /**
     * Handles flag 2. With no vendors the strategy is replaced and an ad is shown. A requested
     * refresh with a nonzero priority fetches groups. Any other case stores the raw array and ends
     * empty.
     */
    public final void handleWaterfall(String waterfallStr, int priority, long strategyTs, long waterfallTs, int refreshConfig) {
        JSONArray vendorArray = parseJsonArray(waterfallStr);
        if (hasNoVendors(waterfallStr)) {
            strategyCache = new AdStrategy(priority,
                    strategyTs, vendorArray, 0, null, null);
            strategyCache.markForced();
            strategyCache.markForced();
            StrategyStorage.saveStrategy(context, currentConfig.getPlacementId(), strategyCache);
            StrategyStorage.saveStrategyIndex(currentConfig.getPlacementId(), strategyCache);
            refreshWaterfallCache();
            showAd();
        } else if (refreshConfig == 1 && priority != 0) {
            fetcher = new StrategyFetcher(currentConfig.getPlacementId(), priority, new StrategyFetcher.FetchCallback() {
                @Override
                public void onFetched(AdError2 error, JSONArray groups) {
                    // Groups are saved only when the fetch succeeded and the strategy timestamp is
                    // nonzero, but the load ends empty either way, so this branch never shows an
                    // ad in the same pass.
                    if (error == null && groups != null && strategyTs != 0) {
                        saveCache(AdStrategyLoader.this, groups, priority, strategyTs, vendorArray, waterfallTs);
                    }
                    finishLoading(AdStrategyLoader.this);
                }
            });
            // Example: with timeout 10000 and 7000 ms already spent, the fetcher gets 3000; once
            // 10000 or more have passed, the load ends empty. A non-positive timeout passes -1.
            long remaining = -1;
            if (timeout > 0) {
                remaining = timeout - (System.currentTimeMillis() - requestTime);
                if (remaining <= 0) {
                    notifyEmpty();
                    AdLog.logError("ge-strategy-service time out");
                    return;
                }
            }
            fetcher.fetch((int) remaining);
        } else {
            // The forced mark is cleared before the priority and raw array are stored, so
            // isCacheValid reports false afterwards.
            if (strategyCache != null) {
                strategyCache.clearForced();
            }
            handleFailedWaterfall(priority, vendorArray);
            notifyEmpty();
        }
    }

    /**
     * Computed lazily; a non-numeric default count makes Integer.parseInt throw
     * NumberFormatException here.
     */
    public int getWaterfallCount() {
        if (waterfallCount == 0) {
            waterfallCount = Integer.parseInt(config.getDefaultWaterfallCount());
        }
        return waterfallCount;
    }

    /**
     * The fetched groups arrive as storeWaterfall's first argument and the server's vendor array
     * as its fourth. The AdStrategy is then built with the vendor array third, the timestamp
     * fourth and the groups fifth, matching handleWaterfall and handleDefaultStrategy.
     */
    public static void saveCache(AdStrategyLoader adStrategyLoader, JSONArray finalVendorArray, int priority, long strategyTs, JSONArray waterfallTs, long waterfallTs1) {
        adStrategyLoader.storeWaterfall(finalVendorArray, priority, strategyTs, waterfallTs, waterfallTs1);
    }

    /**
     * Handles flag 1. A ready strategy is shown directly. Otherwise its forced mark is cleared,
     * and it either fetches groups within the remaining budget or makes sure a waterfall exists
     * and ends empty.
     */
    public final void handleRefreshConfig(@NonNull AdServerStrategyResponse adServerStrategyResponse, long waterfallTs) {
        if (strategyCache == null) {
            notifyEmpty();
            return;
        }
        if (!strategyCache.isReady()) {
            strategyCache.clearForced();
            if (adServerStrategyResponse.getRefresh_config() == 1) {
                fetcher = new StrategyFetcher(currentConfig.getPlacementId(),
                        strategyCache.getPriority(), new StrategyFetcher.FetchCallback() {
                    @Override
                    public void onFetched(AdError2 error, JSONArray groups) {
                        if (error == null && groups != null) {
                            updateCache(AdStrategyLoader.this, waterfallTs, groups);
                        }
                        finishLoading(AdStrategyLoader.this);
                    }
                });
                long t = -1;
                if (timeout > 0) {
                    t = timeout - (System.currentTimeMillis() - requestTime);
                    if (t <= 0) {
                        // Even when the budget is spent, an empty waterfall is rebuilt so a later
                        // load has one.
                        if (waterfallCache == null || waterfallCache.getVendors().isEmpty()) {
                            refreshWaterfallCache();
                        }
                        notifyEmpty();
                        AdLog.logError("ge-strategy-service time out");
                        return;
                    }
                }
                fetcher.fetch((int) t);
            } else {
                if (waterfallCache == null || waterfallCache.getVendors().isEmpty()) {
                    refreshWaterfallCache();
                }
                notifyEmpty();
            }
        } else {
            showAd();
        }
    }

    public static void updateCache(AdStrategyLoader adStrategyLoader, long waterfallTs, JSONArray groups) {
        adStrategyLoader.applyWaterfall(waterfallTs, groups);
    }

    /**
     * waterfallTs is stored through setAppId, and getAppId is what load sends as the app id in the
     * next request.
     */
    public final void applyWaterfall(long waterfallTs, JSONArray groups) {
        if (strategyCache != null) {
            strategyCache.setAppId(waterfallTs);
            strategyCache.setCpmOptions(groups);
            StrategyStorage.saveStrategy(context, currentConfig.getPlacementId(), strategyCache);
            StrategyStorage.saveStrategyIndex(currentConfig.getPlacementId(), strategyCache);
            refreshWaterfallCache();
        }
    }

    /**
     * The new strategy is adopted and saved only if isAvailable accepts it; otherwise the previous
     * strategy stays and nothing is written.
     */
    public final void storeWaterfall(JSONArray waterfall, int priority, long strategyTs,
                                JSONArray waterfallTs, long waterfallTsValue) {
        AdStrategy strategyCache = new AdStrategy(priority,
                strategyTs, waterfallTs, waterfallTsValue, waterfall, null);
        if (strategyCache.isAvailable()) {
            this.strategyCache = strategyCache;
            strategyCache.clearForced();
            StrategyStorage.saveStrategy(this.context, this.currentConfig.getPlacementId(), strategyCache);
            StrategyStorage.saveStrategyIndex(this.currentConfig.getPlacementId(), strategyCache);
            refreshWaterfallCache();
        }
    }

    /**
     * Only flags 0, 1 and 2 are handled; for any other value no handler runs and nothing is
     * delivered from here.
     */
    public final void handleStrategy(@NonNull AdServerStrategyResponse adServerStrategyResponse) {

        AdServerStrategyResponse.StrategyBean strategy = adServerStrategyResponse.getStrategy();
        if (strategy == null) {
            notifyEmpty();
            return;
        }

        flag = strategy.getFlag();
        int priority = strategy.getStrategy_id();
        long strategyTs = strategy.getStrategy_ts();
        String waterfallStr = strategy.getWaterfall();
        long waterfallTs = adServerStrategyResponse.getWaterfall_ts();
        int refreshConfig = adServerStrategyResponse.getRefresh_config();

        switch (flag) {
            case 0:

                handleDefaultStrategy(priority, strategyTs, waterfallTs);
                break;
            case 1:
                handleRefreshConfig(adServerStrategyResponse, waterfallTs);
                break;
            case 2:
                handleWaterfall(waterfallStr, priority, strategyTs, waterfallTs, refreshConfig);
                break;
        }
    }

    /**
     * A forced strategy without groups is created only when none is held; showAd runs in both
     * cases.
     */
    public final void handleDefaultStrategy(int priority, long strategyTs, long waterfallTs) {
        if (strategyCache == null) {
            strategyCache = new AdStrategy(priority,
                    strategyTs, null, waterfallTs, null, null);
            strategyCache.markForced();
            StrategyStorage.saveStrategy(context, currentConfig.getPlacementId(), strategyCache);
            StrategyStorage.saveStrategyIndex(currentConfig.getPlacementId(), strategyCache);
            refreshWaterfallCache();
        }
        showAd();
    }

    /**
     * True only when a strategy is held and it is marked forced.
     */
    public boolean isCacheValid() {
        if (strategyCache == null) {
            return false;
        }
        return strategyCache.isForced();
    }

    /**
     * hasCache records whether a waterfall existed before this reload, not whether the reload
     * produced one.
     */
    public final void refreshWaterfallCache() {
        hasCache = waterfallCache != null;
        waterfallCache = StrategyStorage.loadWaterfallCache(context, config, strategyCache);
    }

    /**
     * Every caller ensures strategyCache is non-null before calling. The waterfall is marked
     * loaded even when no ad follows. A previous AdLoader3 is destroyed before a new one is
     * created.
     */
    public final void showAd() {
        strategyCache.markForced();
        hasCache = true;
        AdConfig5.AdRequest2 waterfallCache = this.waterfallCache;
        if (waterfallCache == null) {
            waterfallCache = new AdConfig5.AdRequest2(null, config.getPlacementId(), config.getSlot());
            this.waterfallCache = waterfallCache;
        }
        waterfallCache.markLoaded();
        if (adData == null) {
            notifyEmpty();
            return;
        }
        if (this.adLoader != null) {
            this.adLoader.destroy();
            this.adLoader = null;
        }
        adLoader = AdLoader3.create(context, adData);
        if (adLoader == null) {
            notifyEmpty();
            return;
        }
        // The load callback is set before bidding or requesting, so both paths report through
        // deliverResult.
        adLoader.setCallback(new AdLoader3.LoadCallback() {
            @Override
            public void onLoaded(AdLoader3 loader, List<AdItem> items, AdError2 error) {
                notifyResult(AdStrategyLoader.this, error, items);
            }
        });
        // Bidding loaders request the ad only after a price arrives; a bid error ends the load
        // with that error and no items.
        if (adLoader.getSettings().isBidding()) {
            adLoader.loadWithListener(new AdLoadListener() {
                @Override
                public void onPriceReceived(double price) {
                    getAdLoader(AdStrategyLoader.this).requestAd();
                }

                @Override
                public void onError(AdError2 error) {
                    notifyResult(AdStrategyLoader.this, error, null);
                }
            });
            adLoader.bid();
        } else {
            adLoader.requestAd();
        }
    }

    public static void notifyResult(AdStrategyLoader adStrategyLoader, AdError2 error, List<AdItem> items) {
        adStrategyLoader.deliverResult(error, items);
    }

    public static AdLoader3 getAdLoader(AdStrategyLoader adStrategyLoader) {
        return adStrategyLoader.adLoader;
    }

    /**
     * Built lazily on first access from the current strategy.
     */
    public AdConfig5.AdRequest2 getWaterfallCache() {
        if (waterfallCache == null) {
            refreshWaterfallCache();
        }
        return waterfallCache;
    }

    public AdData getAdData() {
        return adData;
    }

    /**
     * Once DESTROYED, later callbacks find the state not RUNNING, so none of them reach the
     * listener.
     */
    public void destroy() {
        cancelRequests();
        listener = null;
        state = BaseAdStrategy.State.DESTROYED;
    }

    /**
     * An empty result carries a null error and null items.
     */
    public final void notifyEmpty() {
        deliverResult(null, null);
    }
}
