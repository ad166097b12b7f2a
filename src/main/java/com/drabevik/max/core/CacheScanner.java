package com.drabevik.max.core;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Finds files of the given extensions on the external storage (on a worker thread) and deletes
 * chosen ones. Callbacks arrive on the main thread.
 */
public class CacheScanner {

    public interface ScanCallback {
        void onScanStarted();

        void onFileFound(int progress, int max, HSCommonFileCache file);

        void onScanFinished(Map<String, List<HSCommonFileCache>> caches, long cacheSize);

        void onScanError(int errorCode, String errorMsg);
    }

    public interface DeleteCallback {
        void onDeleteStarted();

        void onDeleteProgress(int progress, int max, HSCommonFileCache cacheDeleted);

        void onDeleteFinished(List<HSCommonFileCache> caches, long totalCacheSize);

        void onDeleteError(int errorCode, String errorMsg);
    }

    private static final CacheScanner INSTANCE = new CacheScanner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ScanCallback> callbacks = new HashSet<>();
    private volatile int scanId;

    public static CacheScanner getInstance() {
        return INSTANCE;
    }

    public void removeCallback(ScanCallback callback) {
        callbacks.remove(callback);
    }

    public void stop() {
        scanId++;
    }

    public void scan(final List<String> fileTypes, final ScanCallback callback) {
        callbacks.add(callback);
        final int id = ++scanId;
        callback.onScanStarted();
        new Thread(() -> {
            final List<File> found = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), fileTypes, found, id);
            final Map<String, List<HSCommonFileCache>> caches = new HashMap<>();
            long size = 0;
            final List<HSCommonFileCache> list = new ArrayList<>();
            for (File file : found) {
                HSCommonFileCache cache = new HSCommonFileCache(file.getAbsolutePath());
                list.add(cache);
                size += cache.getSize();
                String type = extension(file.getName());
                if (!caches.containsKey(type)) {
                    caches.put(type, new ArrayList<>());
                }
                caches.get(type).add(cache);
            }
            final long total = size;
            mainHandler.post(() -> {
                if (id != scanId || !callbacks.contains(callback)) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    callback.onFileFound(i + 1, list.size(), list.get(i));
                }
                callback.onScanFinished(caches, total);
            });
        }).start();
    }

    private void collect(File dir, List<String> types, List<File> out, int id) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (id != scanId) {
                return;
            }
            if (file.isDirectory()) {
                collect(file, types, out, id);
            } else if (types.contains(extension(file.getName()))) {
                out.add(file);
            }
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public void delete(final List<HSCommonFileCache> caches, final DeleteCallback callback) {
        callback.onDeleteStarted();
        new Thread(() -> {
            final List<HSCommonFileCache> deleted = new ArrayList<>();
            long size = 0;
            for (HSCommonFileCache cache : caches) {
                long cacheSize = cache.getSize();
                if (new File(cache.getPath()).delete()) {
                    deleted.add(cache);
                    size += cacheSize;
                }
            }
            final long total = size;
            mainHandler.post(() -> {
                for (int i = 0; i < deleted.size(); i++) {
                    callback.onDeleteProgress(i + 1, deleted.size(), deleted.get(i));
                }
                callback.onDeleteFinished(deleted, total);
            });
        }).start();
    }
}
