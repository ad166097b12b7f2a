/*
 * Backs the cleaning screen with the results held by AppJunkScanner and ShortVideoFileScanner. It
 * gives their combined found size, lists app junk by app key with per-app sizes, and deletes app
 * junk and video files. cleanedSize adds up the bytes from both kinds of cleaning, and
 * reportCleanResult records that figure through JunkCleanUtils and sets cleanFinished. Only the
 * video-deletion callback triggers the report, so cleanApps must run before it for the app bytes
 * to be included.
 */
package com.bridazo.test.module.shortvideoclean.viewmodel;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.drabevik.max.cn.ViewModel;
import com.drabevik.max.cn.JunkCleanUtils;
import com.drabevik.max.cn.ShortVideoFile;
import com.drabevik.max.cn.ShortVideoFileScanner;
import com.drabevik.max.cn.AppJunkScanner;
import com.drabevik.max.cn.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortVideoCleanViewModel extends ViewModel {
    public MutableLiveData<Long> totalSize = new MutableLiveData<Long>() {
        {
            setValue(0L);
        }
    };

    public MutableLiveData<Long> selectedSize = new MutableLiveData<Long>() {
        {
            setValue(0L);
        }
    };
    public MutableLiveData<Long> junkSize = new MutableLiveData<Long>() {
        {
            setValue(0L);
        }
    };
    public MutableLiveData<Long> cleanedTotal = new MutableLiveData<Long>() {
        {
            setValue(0L);
        }
    };
    public MutableLiveData<Boolean> cleanFinished = new MutableLiveData<Boolean>() {
        {
            setValue(false);
        }
    };
    private long cleanedSize;

    /**
     * Read once at construction, so later scans do not change this value.
     */
    public ShortVideoCleanViewModel() {
        super();
        totalSize.setValue(AppJunkScanner.getInstance().getTotalSize() + ShortVideoFileScanner.getInstance().getTotalSize());
    }

    /**
     * Reports at most once. After cleanFinished is true, further deletions still add to
     * cleanedSize but are not recorded again.
     */
    private void reportCleanResult() {
        if (cleanFinished.getValue() != null && cleanFinished.getValue()) {
            return;
        }
        JunkCleanUtils.recordCleanedSize(cleanedSize);
        cleanFinished.setValue(true);
    }


    public List<String> getAppKeys() {
        List<String> keys = new ArrayList<>();
        Map<String, List<HSAppJunkCache>> appCaches = AppJunkScanner.getInstance().getAppJunkCaches();
        for (Map.Entry<String, List<HSAppJunkCache>> entry : appCaches.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

    public void cleanApps(List<String> keys) {
        AppJunkScanner.getInstance().cleanApps(keys);
        // Adds the scanner's cleaned figure to the running total without reporting it.
        cleanedSize += AppJunkScanner.getInstance().getCleanedSize();
    }

    public long getCleanedSize() {
        return cleanedSize;
    }

    public void cleanJunk(List<ShortVideoFile> junkItems) {
        ShortVideoFileScanner.getInstance().deleteFiles(junkItems, new ShortVideoFileScanner.OnDeleteListener() {
            @Override
            public void onDeleted(long size) {
                cleanedSize += size;
                reportCleanResult();
            }
        });
    }

    /**
     * Sums each app's cache entries, so caches of 3 MB and 2 MB under one key give 5 MB, and an
     * app with an empty list maps to 0.
     */
    public Map<String, Long> getAppSizes() {
        Map<String, Long> appSizes = new HashMap<>();
        Map<String, List<HSAppJunkCache>> caches = AppJunkScanner.getInstance().getAppJunkCaches();
        for (Map.Entry<String, List<HSAppJunkCache>> entry : caches.entrySet()) {
            long size = 0;
            for (HSAppJunkCache appJunkCache : entry.getValue()) {
                size += appJunkCache.getSize();
            }
            appSizes.put(entry.getKey(), size);
        }
        return appSizes;
    }

    /**
     * Resets both scanners, leaving this view model's own LiveData and cleanedSize as they are.
     */
    public void clearScanResults() {
        ShortVideoFileScanner.getInstance().resetScan();
        AppJunkScanner.getInstance().resetScan();
    }

    public List<ShortVideoFile> getJunkItems() {
        return ShortVideoFileScanner.getInstance().getVideoFiles();
    }
}
