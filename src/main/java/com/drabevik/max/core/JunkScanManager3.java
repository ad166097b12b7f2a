package com.drabevik.max.core;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.common.DeviceFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans the installed apps' system caches (HSAppSysCache: the internal cache through
 * StorageStatsManager and the cache folder on the shared storage) on a worker thread, and cleans
 * them by deleting the cache folders' files. Listeners hear on the main thread; a listener added
 * while no scan runs starts one.
 */
public class JunkScanManager3 {

    public interface SysCacheListener {
        default void onScanStarted() {
        }

        default void onStarted() {
        }

        default void onProgressUpdated(int processedCount, int total, HSAppSysCache item) {
        }

        default void onScanFinished(List<HSAppSysCache> caches, long totalSize) {
        }

        default void onSucceeded(List<HSAppSysCache> caches, long totalSize) {
        }

        default void onScanFailed(int failCode, String failMsg) {
        }

        default void onFailed(int failCode, String failMsg) {
        }
    }

    public interface ScanListener extends SysCacheListener {
    }

    private static final JunkScanManager3 INSTANCE = new JunkScanManager3();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SysCacheListener> listeners = new CopyOnWriteArrayList<>();
    private boolean scanning;

    public static JunkScanManager3 getInstance() {
        return INSTANCE;
    }

    public void addListener(SysCacheListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        if (!scanning) {
            scan();
        }
    }

    public void removeListener(SysCacheListener listener) {
        listeners.remove(listener);
    }

    public void startScan(SysCacheListener listener, Handler handler) {
        addListener(listener);
    }

    public void startScanWithoutProgress(ScanListener listener) {
        addListener(listener);
    }

    public void stopScan(SysCacheListener listener) {
        removeListener(listener);
    }

    private void scan() {
        scanning = true;
        mainHandler.post(() -> {
            for (SysCacheListener l : listeners) {
                l.onScanStarted();
                l.onStarted();
            }
        });
        new Thread(() -> {
            List<ApplicationInfo> apps = HSApplication.getContext().getPackageManager().getInstalledApplications(0);
            List<HSAppSysCache> caches = new ArrayList<>();
            long total = 0;
            for (int i = 0; i < apps.size(); i++) {
                HSAppSysCache cache = new HSAppSysCache(apps.get(i).packageName);
                caches.add(cache);
                total += cache.getSize();
                final int processed = i + 1;
                mainHandler.post(() -> {
                    for (SysCacheListener l : listeners) {
                        l.onProgressUpdated(processed, apps.size(), cache);
                    }
                });
            }
            final long totalSize = total;
            mainHandler.post(() -> {
                scanning = false;
                for (SysCacheListener l : listeners) {
                    l.onScanFinished(caches, totalSize);
                    l.onSucceeded(caches, totalSize);
                }
                listeners.clear();
            });
        }).start();
    }

    /** Deletes the files in the apps' cache folders on the shared storage. */
    public void startClean(List<HSAppSysCache> caches, SysCacheListener listener) {
        new Thread(() -> {
            long cleaned = 0;
            for (HSAppSysCache cache : caches) {
                File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + cache.getPackageName() + "/cache");
                cleaned += DeviceFiles.sizeOf(dir);
                deleteContents(dir);
            }
            final long cleanedSize = cleaned;
            mainHandler.post(() -> {
                listener.onSucceeded(caches, cleanedSize);
                listener.onScanFinished(caches, cleanedSize);
            });
        }).start();
    }

    /** The result is posted to the main thread whichever handler is given. */
    public void startClean(List<HSAppSysCache> caches, SysCacheListener listener, Handler handler) {
        startClean(caches, listener);
    }

    static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    static void delete(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }
}
