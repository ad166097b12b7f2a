package com.drabevik.max.core;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Junk scans of the installed apps. The cache scan measures each installed app's system cache on a
 * worker thread and reports on the main thread.
 */
public class JunkScanManager {

    public interface CacheScanListener {
        void onSucceeded(List<HSAppSysCache> list, long totalSize);

        void onFailed(int errorCode, String message);
    }

    private static final JunkScanManager INSTANCE = new JunkScanManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JunkScanManager getInstance() {
        return INSTANCE;
    }

    public void startCacheScan(final CacheScanListener listener) {
        new Thread(() -> {
            final List<HSAppSysCache> caches = new ArrayList<>();
            long total = 0;
            try {
                for (ApplicationInfo info : HSApplication.getContext().getPackageManager().getInstalledApplications(0)) {
                    HSAppSysCache cache = new HSAppSysCache(info.packageName);
                    caches.add(cache);
                    total += cache.getSize();
                }
            } catch (final Exception e) {
                mainHandler.post(() -> listener.onFailed(4, e.getMessage()));
                return;
            }
            final long totalSize = total;
            mainHandler.post(() -> listener.onSucceeded(caches, totalSize));
        }).start();
    }
}
