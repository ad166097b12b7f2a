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
import java.util.Map;
import java.util.Set;

/**
 * Walks the external storage (less the excluded folders) on a worker thread and reports every file
 * whose category is in the scan options, with the scan's percentage, on the main thread.
 */
public class CommonFileScanner {

    public interface ScanListener {
        void onScanStarted();

        void onScanProgress(int percent, int fileCategoryType, HSCommonFileCache file);

        void onScanFinished(Map<String, List<HSCommonFileCache>> filteredFiles, long totalSize);

        void onScanFailed(int error, String errMsg);
    }

    private static final CommonFileScanner INSTANCE = new CommonFileScanner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<ScanListener> listeners = new HashSet<>();

    public static CommonFileScanner getInstance() {
        return INSTANCE;
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public void startScan(final List<String> excludeFolders, final int options, final ScanListener listener) {
        listeners.add(listener);
        listener.onScanStarted();
        new Thread(() -> {
            final List<File> files = new ArrayList<>();
            File root = Environment.getExternalStorageDirectory();
            if (root == null || !root.exists()) {
                mainHandler.post(() -> {
                    if (listeners.contains(listener)) {
                        listener.onScanFailed(1, "No storage");
                    }
                });
                return;
            }
            collect(root, excludeFolders, files);
            final Map<String, List<HSCommonFileCache>> filtered = new HashMap<>();
            long total = 0;
            for (int i = 0; i < files.size(); i++) {
                final HSCommonFileCache cache = new HSCommonFileCache(files.get(i).getAbsolutePath());
                final int category = BigFilesDataManager.getInstance().getCategory(cache);
                if ((options & (1 << category)) == 0) {
                    continue;
                }
                String key = String.valueOf(category);
                if (!filtered.containsKey(key)) {
                    filtered.put(key, new ArrayList<>());
                }
                filtered.get(key).add(cache);
                total += cache.getSize();
                final int percent = (i + 1) * 100 / files.size();
                mainHandler.post(() -> {
                    if (listeners.contains(listener)) {
                        listener.onScanProgress(percent, category, cache);
                    }
                });
            }
            final long totalSize = total;
            mainHandler.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onScanFinished(filtered, totalSize);
                }
            });
        }).start();
    }

    private void collect(File dir, List<String> excludeFolders, List<File> out) {
        if (excludeFolders != null && excludeFolders.contains(dir.getAbsolutePath())) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, excludeFolders, out);
            } else {
                out.add(child);
            }
        }
    }
}
