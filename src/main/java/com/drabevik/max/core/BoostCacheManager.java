package com.drabevik.max.core;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The running apps of the last power boost scan, which the details screen lists and stops. */
public class BoostCacheManager {

    /** A power boost within this interval still shows its result at the next session. */
    public static long sessionIntervalMs = TimeConstants.POWER_BOOST_INTERVAL;

    private static final BoostCacheManager INSTANCE = new BoostCacheManager();

    private final List<HSAppMemory> memoryApps = new ArrayList<>();

    public static BoostCacheManager getInstance() {
        return INSTANCE;
    }

    public List<HSAppMemory> getMemoryApps() {
        return new ArrayList<>(memoryApps);
    }

    public void setMemoryApps(List<HSAppMemory> apps) {
        memoryApps.clear();
        memoryApps.addAll(apps);
    }

    public void removeFromCache(String packageName) {
        Iterator<HSAppMemory> iterator = memoryApps.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPackageName().equals(packageName)) {
                iterator.remove();
            }
        }
    }
}
