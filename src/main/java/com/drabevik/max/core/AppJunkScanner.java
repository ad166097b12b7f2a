package com.drabevik.max.core;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.common.DeviceFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans the apps' folders on the shared storage (Android/data/&lt;package&gt;) on a worker thread:
 * the whole folder of an app that is no longer installed (residual junk), and the log and temp
 * folders of an installed app (app junk). Listeners hear on the main thread; a listener added
 * while no scan runs starts one.
 */
public class AppJunkScanner {

    public interface AppJunkListener {
        default void onScanStarted() {
        }

        default void onProgressUpdated(int processedCount, HSAppJunkCache item) {
        }

        default void onScanFinished(List<HSAppJunkCache> caches, long totalSize) {
        }

        default void onScanFailed(int failCode, String failMsg) {
        }
    }

    /** The folders of an installed app's data folder that hold junk. */
    private static final String[] JUNK_FOLDERS = {"files/log", "files/logs", "files/temp", "files/tmp", "log", "logs", "temp", "tmp"};

    private static final AppJunkScanner INSTANCE = new AppJunkScanner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AppJunkListener> listeners = new CopyOnWriteArrayList<>();
    private boolean scanning;

    public static AppJunkScanner getInstance() {
        return INSTANCE;
    }

    /** Adds a listener; the folders under excludedPath (relative to the shared storage) are skipped. */
    public void addListener(AppJunkListener listener, String excludedPath) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        if (!scanning) {
            scan(new File(Environment.getExternalStorageDirectory(), excludedPath));
        }
    }

    public void removeListener(AppJunkListener listener) {
        listeners.remove(listener);
    }

    private void scan(File excluded) {
        scanning = true;
        new Thread(() -> {
            List<HSAppJunkCache> found = new ArrayList<>();
            File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
            long total = 0;
            if (appDirs != null) {
                for (File appDir : appDirs) {
                    if (!appDir.isDirectory() || appDir.equals(excluded)) {
                        continue;
                    }
                    String packageName = appDir.getName();
                    List<HSAppJunkCache> caches = new ArrayList<>();
                    if (!DeviceFiles.isInstalled(packageName)) {
                        caches.add(new HSAppJunkCache(packageName, appDir.getAbsolutePath()));
                    } else {
                        for (String folder : JUNK_FOLDERS) {
                            File junk = new File(appDir, folder);
                            if (junk.exists()) {
                                caches.add(new HSAppJunkCache(packageName, junk.getAbsolutePath()));
                            }
                        }
                    }
                    for (HSAppJunkCache cache : caches) {
                        found.add(cache);
                        total += cache.getSize();
                        final int processed = found.size();
                        mainHandler.post(() -> {
                            for (AppJunkListener l : listeners) {
                                l.onProgressUpdated(processed, cache);
                            }
                        });
                    }
                }
            }
            final long totalSize = total;
            mainHandler.post(() -> {
                scanning = false;
                for (AppJunkListener l : listeners) {
                    l.onScanFinished(found, totalSize);
                }
                listeners.clear();
            });
        }).start();
    }
}
