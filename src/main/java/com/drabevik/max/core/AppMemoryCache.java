/*
 * Holds one process-wide list of app memory entries and answers cooling questions from the state
 * stored in CpuContentProvider. getInstance creates the shared instance on first use.
 * setAppMemories refills the same list in place, so a list obtained earlier from getAppMemories
 * sees the new contents.
 */
package com.drabevik.max.core;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.cpucooler.CpuContentProvider;

import java.util.ArrayList;
import java.util.List;

public class AppMemoryCache {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    public static volatile AppMemoryCache INSTANCE;

    public List<HSAppMemory> appMemories = new ArrayList<>();

    public static AppMemoryCache getInstance() {
        if (INSTANCE == null) {
            synchronized (AppMemoryCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppMemoryCache();
                }
            }
        }
        return INSTANCE;
    }

    public List<HSAppMemory> getAppMemories() {
        return appMemories;
    }

    public boolean isStale() {
        // True once two minutes (2 × 60 × 1000 = 120000 ms) have passed since the last cooling
        // time.
        return System.currentTimeMillis() - CpuContentProvider.getLastCoolTime() >= 2 * 60 * 1000;
    }

    public boolean isCoolingNeeded() {
        return !CpuContentProvider.isCooled();
    }

    public void onTemperatureUpdate(int temperature) {

    }

    public static float celsiusToFahrenheit(float celsius) {
        // For example, 25 gives 25 × 1.8 + 32 = 77.
        return celsius * 1.8f + 32.0f;
    }

    public void setAppMemories(List<HSAppMemory> appMemories) {
        this.appMemories.clear();
        this.appMemories.addAll(appMemories);
    }
}
