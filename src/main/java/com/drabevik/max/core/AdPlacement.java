/*
 * Serves lists of ads for placement keys through an AdLoader built from the placement config, and
 * lets subclasses decide how raw AdItems are wrapped and what fake ads look like. Placement setup,
 * preloading and count updates are posted as background tasks through AppConfig, while doFetch
 * must run on the main thread. A fetch takes items from the provider the loader finds for the key,
 * may top them up from the backup cache, records them, wraps them, and can pad the result with
 * fake ads depending on global switches. The loader is refreshed on the app handler once
 * ConfigStore reports it is ready.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdPlacement {

    public AdLoader loader;
    public AdPlacementConfig placement;


    /**
     * Each instance registers its own ConfigStore listener, and the refresh is posted to the app
     * handler instead of running on whatever thread delivers onReady.
     */
    public AdPlacement(AdPlacementConfig placement) {
        this.placement = placement;
        this.loader = new AdLoader(placement);

        ConfigStore.addListener(new Listener() {
            @Override
            public void onReady() {
                AppConfig.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loader.refresh();
                    }
                });
            }
        });
    }


    public void bindActivity(Activity activity) {
        loader.bindActivity(activity);
    }

    /**
     * Always reads from cache; call doFetch directly to pass false.
     */
    public <T extends AdItem> List<T> fetchAds(String placement, int n) {
        return doFetch(placement, n, true);
    }

    /**
     * Returns 0 when the loader finds no provider for the key; getIntValue does the same.
     */
    public float getFloatValue(String key) {
        AdProvider placement = findPlacement(AdSettings.getContext(), key);
        return placement == null ? 0f : placement.getFloat();
    }

    public int getIntValue(String key) {
        AdProvider placement = findPlacement(AdSettings.getContext(), key);
        return placement == null ? 0 : placement.getInt();
    }

    public AdLoader getLoader() {
        return loader;
    }

    /**
     * Validation happens inside the posted task, so a zero or negative count or an empty tag is
     * only logged later, never reported to the caller.
     */
    public void updateCount(int n, final String tag) {
        final int count = n;
        AppConfig.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (count <= 0 || TextUtils.isEmpty(tag)) {
                    AdLog.log("Parameter is not legal");
                    return;
                }

                // Here placement still means the AdPlacementConfig field; the local of the same
                // name declared below shadows it only from that point on.
                if (!AdManager2.getInstance().canUpdateCount(placement, count, tag)) {
                    return;
                }
                AdProvider placement = findPlacement(AdSettings.getContext(), tag);
                if (placement == null) {
                    return;
                }

                placement.updateCount(AdSettings.getContext(), count);
            }
        });
    }

    /**
     * Null or empty keys are ignored; otherwise the loader is configured first and the keys are
     * then stored under CONFIG_PLACEMENTS.
     */
    public void configurePlacements(final String ... keys) {
        AppConfig.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (keys == null || keys.length <= 0) {
                    return;
                }
                loader.configure(keys);

                ConfigStore.putStringArray("CONFIG_PLACEMENTS", keys);
            }
        });
    }

    public void preloadPlacements(final String ... keys) {
        AppConfig.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (keys == null || keys.length <= 0) {
                    return;
                }
                loader.preload(keys);
            }
        });
    }

    /*---------------- 抽象方法 ----------------*/
    public abstract <T extends AdItem> List<T> wrapAds(List<AdItem> items);
    public abstract AdItem createFakeAd(String placement);


    /**
     * Builds the result in two stages: real ads from the provider plus backup, then fake ads for
     * whatever count the switches allow. With n = 5, the provider returning 3 and fill enabled, 2
     * are asked from backup; if one duplicates an existing item it is put back, leaving 4, and
     * with fake_when_no_fill on one fake ad brings the list to 5.
     */
    public <T extends AdItem> List<T> doFetch(String placement, int n, boolean fetchFromCache) {
        AppConfig.getInstance().checkMainThread("fetch 方法只能在主线程中调用");

        List<T> list = new ArrayList<T>();

        boolean all_fake = AdManager2.getInstance().getSwitch("all_fake");
        // all_fake skips every real source and makes all n ads fake; all_no_fill is only consulted
        // when all_fake is off and returns an empty list, since fakeCount stays 0.
        int fakeCount = all_fake ? n : 0;
        boolean all_no_fill = !all_fake && AdManager2.getInstance().getSwitch("all_no_fill");

        do {
            // handle fake
            if (all_fake) {
                break;
            }
            // handle no fill
            if (all_no_fill) {
                break;
            }

            AdProvider provider = findPlacement(AdSettings.getContext(), placement);
            if (provider != null) {
                List<AdItem> items = provider.loadAds(n, null, placement, fetchFromCache);
                // left is the shortfall the backup cache may cover; a full or overfull provider
                // result skips the top-up.
                int left = n - items.size();
                do {
                    if (left <= 0) {
                        break;
                    }

                    // 没有打开补充逻辑
                    if (!provider.getPolicy().getFill().isEnabled()) {
                        break;
                    }

                    if (AdCacheManager.getInstance().getBackup() == null) {
                        break;
                    }

                    List<AdItem> backup = AdCacheManager.getInstance().getBackup().loadAds(left, null, placement, fetchFromCache);
                    // With deduplication on, backup items already present are handed back to the
                    // backup cache so they are not consumed.
                    if (provider.getPolicy().isDeduplicate()) {
                        List<AdItem> conflict = new ArrayList<AdItem>();
                        for (AdItem item : backup) {
                            if (AdListUtils.containsSame(items, item)) {
                                conflict.add(item);
                            } else {
                                items.add(item);
                            }
                        }
                        AdCacheManager.getInstance().getBackup().putBack(conflict);
                    } else {
                        items.addAll(backup);
                    }
                } while(false);


                AdRecorder.getInstance().record(placement, items);
                list.addAll(wrapAds(items));
            }

            // Fakes fill only the gap between n and the wrapped count, so a missing provider
            // yields n fakes when the switch is on and an empty list when it is off.
            fakeCount = AdManager2.getInstance().getSwitch("fake_when_no_fill") ? n - list.size() : 0;
        } while (false);


        // handle fake
        if (fakeCount > 0) {
            for (int i = 0; i < fakeCount; i++) {
                list.add((T) createFakeAd(placement));
            }
        }

        return list;
    }

    public AdProvider findPlacement(Context context, String key) {
        return loader.find(context, key);
    }
}
