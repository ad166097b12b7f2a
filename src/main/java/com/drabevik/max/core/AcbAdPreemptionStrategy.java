/*
 * Runs an ad load in rounds where every vendor of the request is asked at once, and stops early as
 * soon as a loaded ad's best CPM reaches the highest price floor among the vendors. loadVendors
 * starts a round and resets the preempted flag, onLoadFinish collects ads and decides preemption,
 * and onRoundFinished either finishes with the collected result or schedules another round. The
 * config must be set, through the constructor or updateConfig, before any round runs, because the
 * round timeout, interval and round limit are all read from it.
 */
package com.drabevik.max.core;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AcbAdPreemptionStrategy extends BaseAdStrategy {
    public boolean preempted = false;
    public AdStrategyConfig.AdConfig config;

    public AcbAdPreemptionStrategy(@Nullable AdStrategyConfig.AdRequest2 request, @Nullable AdStrategyConfig.AdConfig config) {
        super(request, "AcbAdPreemptionStrategy");
        handler = AdSettings.getHandler();
        this.config = config;
        strategyName = "preemption";
    }

    public void updateConfig(@Nullable AdStrategyConfig.AdRequest2 request, @Nullable AdStrategyConfig.AdConfig config) {
        this.request = request;
        this.config = config;
    }

    @Override
    public void onRoundFinished() {
        AdLog.debug("AcbAdPreemptionStrategy", "handleRoundFinished");
        // Finishes when a load has preempted or the round limit is reached; with a limit of 3, a
        // roundCount of 3 finishes even when no ad preempted, while a lower count waits the
        // configured interval in milliseconds.
        if (preempted || (roundCount >= config.getMaxRoundCount())) {
            finish(result);
        } else {
            scheduleNextRound(config.getRoundIntervalSeconds() * 1000);
        }
    }

    @Override
    public long getRoundTimeout() {
        return config.getRoundTimeoutSeconds() * 1000;
    }

    @Override
    public long getDelayForRound(int roundIndex) {
        return -1;
    }

    @Override
    public boolean loadVendors() {
        vendors = request.getVendors();
        attempts = new ArrayList<>();
        attempts.add(new AdAttempt(1));
        preempted = false;
        boolean isAnyVendorTaskSubmitted = false;
        for (int i = 0; i < vendors.size(); i++) {
            // Each vendor is submitted with delay 0 on the shared handler; the method returns true
            // if at least one submission reported success.
            final boolean taskExecuted = submitVendorTask(handler, 0, vendors.get(i));
            if (taskExecuted) {
                isAnyVendorTaskSubmitted = true;
            }
        }
        return isAnyVendorTaskSubmitted;
    }

    public final float getMaxPriceFloor() {
        // Starts at 0, so with no vendors or no ad data any loaded ad with a non-negative CPM
        // preempts.
        float maxPrice = 0;
        if (vendors != null) {
            for (AdStrategyConfig.AdVendor vendor : vendors) {
                // Only the first ad data entry of each vendor is compared; with floors of 1.5 and
                // 2.0 the result is 2.0, and an ad with CPM 2.0 then preempts.
                if (vendor.getAdDataList().size() > 0) {
                    final AdData bestAdData = (AdData) vendor.getAdDataList().get(0);
                    maxPrice = Math.max(bestAdData.getPriceFloor(), maxPrice);
                }
            }
        }
        return maxPrice;
    }

    @Override
    public void onLoadFinish(AdLoader adLoader, List<AdItem> adList, AdError2 error, AdLoadOptions options) {
        if (adList == null || adList.size() == 0) {
            return;
        }
        AdLog.verbose("AcbAdPreemptionStrategy", "SingleVendorLoadTask  onLoadFinish");
        AdLog.debug("AcbAdPreemptionStrategy", "load Ad(" + adLoader.getVendor().getName() + ") : " + adList);
        addAds(adList);
        AdAttempt attempt = attempts.get(0);
        attempt.markFinished();
        final float cpm = getMaxCpm(adList);
        // Each non-empty load overwrites the flag, so a later, cheaper load can clear a preemption
        // set earlier in the same round.
        preempted = cpm >= getMaxPriceFloor();
    }

    public final float getMaxCpm(@Nullable List<AdItem> items) {
        float cpm = 0;
        if (items == null) {
            return cpm;
        }
        for (AdItem item : items) {
            AdLog.verbose("AcbAdPreemptionStrategy", "Get Max Cpm = " + item.getCpmInfo());
            cpm = Math.max(item.getCpmInfo(), cpm);
        }
        return cpm;
    }
}
