package com.drabevik.max.core;

import android.app.ActivityManager;
import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * The phone's memory in bytes, as ActivityManager reports it.
 */
public class MemoryInfoHelper {

    private static ActivityManager.MemoryInfo read() {
        ActivityManager am = (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return read().totalMem;
    }

    public static long getAvailableMemory() {
        return read().availMem;
    }

    public static long getUsedMemory() {
        ActivityManager.MemoryInfo info = read();
        return info.totalMem - info.availMem;
    }
}
