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

    /** The state after a short-video scan has run: its items are held. */
    public static class ScanningState {
    }

    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mov", ".mkv", ".webm", ".ts"};
    private final List<JunkItem> junkItems = new ArrayList<>();
    private Object state;
    private volatile int scanId;

    /**
     * Lists the videos the installed short-video apps keep in their folders on the shared storage
     * (Android/data/PACKAGE), on a worker thread; then runs onFinished on the main thread.
     */
    public void startScan(final Runnable onFinished) {
        final int id = ++scanId;
        state = null;
        new Thread(() -> {
            final List<JunkItem> found = new ArrayList<>();
            for (String packageName : ResourceUtils.getInstalledPackages()) {
                listVideos(packageName, new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + packageName), found);
            }
            mainHandler.post(() -> {
                if (id != scanId) {
                    return;
                }
                synchronized (junkItems) {
                    junkItems.clear();
                    junkItems.addAll(found);
                }
                state = new ScanningState();
                onFinished.run();
            });
        }).start();
    }

    private static void listVideos(String packageName, java.io.File dir, List<JunkItem> out) {
        java.io.File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            if (file.isDirectory()) {
                listVideos(packageName, file, out);
            } else {
                String name = file.getName().toLowerCase(java.util.Locale.ROOT);
                for (String extension : VIDEO_EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        out.add(new JunkItem(packageName, file));
                        break;
                    }
                }
            }
        }
    }

    public List<JunkItem> getJunkItems() {
        synchronized (junkItems) {
            return new ArrayList<>(junkItems);
        }
    }

    /** Forgets cleaned items. */
    public void removeJunkItems(List<JunkItem> items) {
        synchronized (junkItems) {
            junkItems.removeAll(items);
        }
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
