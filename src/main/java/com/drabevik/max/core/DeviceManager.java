package com.drabevik.max.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.DeviceFiles;

import java.io.File;

/** Memory, storage and display figures of the device. */
public class DeviceManager {

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager am = (ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    public static long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    private static StatFs dataStat() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    /** Internal storage size (bytes). */
    public static long getTotalStorage() {
        return dataStat().getTotalBytes();
    }

    /** Free internal storage (bytes). */
    public static long getFreeStorage() {
        return dataStat().getAvailableBytes();
    }

    public static long getTotalSize() {
        return getTotalStorage();
    }

    public static long getAvailableSize() {
        return getFreeStorage();
    }

    /** Used share of the internal storage, 0..1. */
    public static float getUsedStorageRatio() {
        long total = getTotalStorage();
        return total <= 0 ? 0f : 1f * (total - getFreeStorage()) / total;
    }

    /** The storage header's fill: the used share of the storage, 0..1 (high means little is left). */
    public static float getAvailableRatio() {
        return getUsedStorageRatio();
    }

    public static int getDisplayWidth() {
        return HSApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return HSApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** What cleaning is suggested to free: the apps' cache folders on the shared storage. */
    public static long getSuggestedCleanSize() {
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        long total = 0L;
        File[] apps = data.listFiles();
        if (apps != null) {
            for (File app : apps) {
                total += DeviceFiles.sizeOf(new File(app, "cache"));
            }
        }
        return total;
    }

    public static long getSuggestJunkSize() {
        return getSuggestedCleanSize();
    }
}
