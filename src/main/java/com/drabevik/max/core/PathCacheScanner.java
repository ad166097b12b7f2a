package com.drabevik.max.core;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans the path rules on the shared storage (ad SDK download and cache folders) on a worker
 * thread. Listeners hear on the main thread; a listener added while no scan runs starts one.
 */
public class PathCacheScanner {

    public interface PathCacheListener {
        default void onScanStarted() {
        }

        default void onProgressUpdated(int processedCount, HSPathFileCache item) {
        }

        default void onScanFinished(List<HSPathFileCache> caches, long totalSize) {
        }

        default void onScanFailed(int failCode, String failMsg) {
        }
    }

    /** Path rule: folder on the shared storage, and the name it is shown under. */
    private static final String[][] PATH_RULES = {
            {"ads", "Ad cache"},
            {".adcache", "Ad cache"},
            {"adcache", "Ad cache"},
            {"UnityAdsVideoCache", "Unity Ads"},
            {"TTDownload", "Pangle ad downloads"},
            {"tencent/ad", "Tencent ad cache"},
            {"baidu/ad", "Baidu ad cache"},
    };

    private static final PathCacheScanner INSTANCE = new PathCacheScanner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PathCacheListener> listeners = new CopyOnWriteArrayList<>();
    private boolean scanning;

    public static PathCacheScanner getInstance() {
        return INSTANCE;
    }

    public void addListener(PathCacheListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        if (!scanning) {
            scan();
        }
    }

    public void removeListener(PathCacheListener listener) {
        listeners.remove(listener);
    }

    private void scan() {
        scanning = true;
        new Thread(() -> {
            List<HSPathFileCache> found = new ArrayList<>();
            long total = 0;
            for (String[] rule : PATH_RULES) {
                File file = new File(Environment.getExternalStorageDirectory(), rule[0]);
                if (!file.exists()) {
                    continue;
                }
                HSPathFileCache cache = new HSPathFileCache(file.getAbsolutePath(), rule[1]);
                found.add(cache);
                total += cache.getSize();
                final int processed = found.size();
                mainHandler.post(() -> {
                    for (PathCacheListener l : listeners) {
                        l.onProgressUpdated(processed, cache);
                    }
                });
            }
            final long totalSize = total;
            mainHandler.post(() -> {
                scanning = false;
                for (PathCacheListener l : listeners) {
                    l.onScanFinished(found, totalSize);
                }
                listeners.clear();
            });
        }).start();
    }
}
