package com.drabevik.max.core;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sizes the cache folders (Android/data/PACKAGE/cache on the shared storage) of the installed
 * short-video apps, on a worker thread, and cleans them.
 */
public class CacheScanManager {

    /** The state after a scan has run: its sizes are held. */
    public static class ScanningState {
    }

    private static final CacheScanManager INSTANCE = new CacheScanManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> appSizes = new LinkedHashMap<>();
    private Object state;
    private volatile int scanId;

    public static CacheScanManager getInstance() {
        return INSTANCE;
    }

    private static File cacheDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static long deleteContents(File dir) {
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    size += deleteContents(child);
                    child.delete();
                } else {
                    long length = child.length();
                    if (child.delete()) {
                        size += length;
                    }
                }
            }
        }
        return size;
    }

    /** Sizes the caches, then runs onFinished on the main thread. */
    public void startScan(final Runnable onFinished) {
        final int id = ++scanId;
        state = null;
        new Thread(() -> {
            final Map<String, Long> found = new LinkedHashMap<>();
            for (String packageName : ResourceUtils.getInstalledPackages()) {
                long size = sizeOf(cacheDir(packageName));
                if (size > 0) {
                    found.put(packageName, size);
                }
            }
            mainHandler.post(() -> {
                if (id != scanId) {
                    return;
                }
                synchronized (appSizes) {
                    appSizes.clear();
                    appSizes.putAll(found);
                }
                state = new ScanningState();
                onFinished.run();
            });
        }).start();
    }

    /** The cache size of each app that has one. */
    public Map<String, Long> getAppSizes() {
        synchronized (appSizes) {
            return new LinkedHashMap<>(appSizes);
        }
    }

    public long getCacheSize() {
        long size = 0;
        for (long appSize : getAppSizes().values()) {
            size += appSize;
        }
        return size;
    }

    /** Empties the caches of the given apps; returns the size freed. */
    public long clean(List<String> packageNames) {
        long size = 0;
        for (String packageName : packageNames) {
            size += deleteContents(cacheDir(packageName));
            synchronized (appSizes) {
                appSizes.remove(packageName);
            }
        }
        return size;
    }

    public Object getState() {
        return state;
    }

    /** Drops a running scan: its result is not delivered. */
    public void cancel() {
        scanId++;
    }

    public void stop() {
        cancel();
    }
}
