package com.drabevik.max.core;

import android.app.ActivityManager;
import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * The device's RAM figures, from ActivityManager.MemoryInfo.
 */
public final class NormalBoostManager {
    private static final NormalBoostManager INSTANCE = new NormalBoostManager();

    public static NormalBoostManager getInstance() {
        return INSTANCE;
    }

    private ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager am = (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public long getTotalMemory() {
        return readMemoryInfo().totalMem;
    }

    public long getUsedMemory() {
        ActivityManager.MemoryInfo info = readMemoryInfo();
        return info.totalMem - info.availMem;
    }
}
