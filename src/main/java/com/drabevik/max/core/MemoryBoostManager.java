/*
 * Holds memory-boost figures for the whole process: the device's total memory, the amount cleaned,
 * and the last list of app memory entries. Each ratio is a fraction of total memory, computed on
 * each call from MemoryInfoHelper and NormalBoostProvider; only the total is cached after its
 * first nonzero read. isCleanRecent compares the provider's last clean time with an expiry that is
 * read once from remote config when the class loads.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import java.util.ArrayList;
import java.util.List;

public class MemoryBoostManager {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    public static volatile MemoryBoostManager instance;

    /**
     * The config value is in seconds and is multiplied by 1000 to match currentTimeMillis, so 120
     * becomes 120000 ms.
     */
    public static final long cleanExpireTime = RemoteConfig2.getInteger(120, "Application", "Modules", "MemoryBoost", "CleanExpireTime") * 1000;

    static {
        // The scan expire time is read here but its value is not kept.
        RemoteConfig2.getInteger(30, "Application", "Modules", "MemoryBoost", "ScanExpireTime");
    }

    public long totalMemoryCache;

    public long cleanedSize;
    public List<HSAppMemory> appMemoryList = new ArrayList<>();

    public static MemoryBoostManager getInstance() {
        if (instance == null) {
            synchronized (MemoryBoostManager.class) {
                if (instance == null) {
                    instance = new MemoryBoostManager();
                }
            }
        }
        return instance;
    }

    public long getCleanedSize() {
        return cleanedSize;
    }

    public void setCleanedSize(long cleanedSize) {
        this.cleanedSize = cleanedSize;
    }

    public float getBoostedRatio() {
        // This is float division by a long total, so a zero total gives Infinity or NaN rather
        // than an exception.
        return (float) NormalBoostProvider.getBoostedMemory() / getTotalMemory();
    }

    public float getCleanedRatio() {
        return (float) this.getCleanedSize() / this.getTotalMemory();
    }

    public float getUsedRatio() {
        long totalMemory = getTotalMemory();
        // Example: a total of 4000 and 1000 available give (4000 - 1000) / 4000 = 0.75.
        return (float) (totalMemory - MemoryInfoHelper.getAvailableMemory()) / totalMemory;
    }

    /** The memory state a session starts with: the share of memory in use, in percent. */
    public int getCurrentState() {
        // The cast truncates, so 0.759 becomes 75.
        return (int) (getUsedRatio() * 100);
    }

    public float getPendingRatio() {
        return getBoostedRatio() - getCleanedRatio();
    }

    public long getTotalMemory() {
        // A helper result of 0 leaves the cache empty, so the helper is asked again on the next
        // call.
        if (totalMemoryCache == 0) {
            totalMemoryCache = MemoryInfoHelper.getTotalMemory();
        }

        return totalMemoryCache;
    }

    public void saveCleanedResult(float ratio) {
        PrefsManager.getInstance(HSApplication.getContext(), "optimizer_memory_boost_manager").putFloat("PREF_KEY_CLEANED_RESULT", ratio);
    }

    public boolean isCleanRecent() {
        long lastCleanTime = NormalBoostProvider.getLastCleanTime();

        // True when the last clean lies within cleanExpireTime milliseconds, including the
        // boundary itself.
        return System.currentTimeMillis() - lastCleanTime <= cleanExpireTime;
    }

    public void setLastScanTime(long t) {
    }

    public void setAppMemoryList(List<HSAppMemory> list) {
        // Keeps the caller's list object itself, so later changes to it show through
        // getAppMemoryList.
        appMemoryList = list;
    }

    public List<HSAppMemory> getAppMemoryList() {
        return appMemoryList;
    }

    public long getUsedMemory() {
        return getTotalMemory() - MemoryInfoHelper.getAvailableMemory();
    }
}
