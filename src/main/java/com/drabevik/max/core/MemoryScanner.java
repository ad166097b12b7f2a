package com.drabevik.max.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.HSAppMemoryManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the running apps with the memory they hold (ActivityManager running processes and their
 * PSS), leaving out this app, the ignore list and the apps the filter keeps, and stops apps
 * through HSAppMemoryManager (ActivityManager.killBackgroundProcesses). Results come on the main
 * thread.
 */
public class MemoryScanner {

    /**
     * One listener for scans and cleans. Callers override the callbacks they use: every
     * start/progress/success/failure is reported under each of its names.
     */
    public interface MemoryListener {
        default void onStarted() {
        }

        default void onScanStarted() {
        }

        default void onCleanStarted() {
        }

        default void onProgress(int index, int total, HSAppMemory appMemory) {
        }

        default void onProgressUpdated(int index, int total, HSAppMemory appMemory) {
        }

        default void onItemCleaned(int index, int total, HSAppMemory appMemory) {
        }

        default void onSucceeded(List<HSAppMemory> apps, long size) {
        }

        default void onFinished(List<HSAppMemory> apps, long size) {
        }

        default void onComplete(List<HSAppMemory> apps, long size) {
        }

        default void onCleanFinished(List<HSAppMemory> apps, long size) {
        }

        default void onScanFinished(List<HSAppMemory> apps, long size) {
        }

        default void onFailed(int errorCode, String errorMessage) {
        }

        default void onScanFailed(int errorCode, String errorMessage) {
        }

        default void onError(int errorCode, String errorMessage) {
        }

        default void onCleanFailed(int errorCode, String errorMessage) {
        }

        default void onCancel() {
        }

        default void onCanceled() {
        }

        default void onCancelled() {
        }
    }

    public interface ScanCallback extends MemoryListener {
    }

    public interface StopAppsListener extends MemoryListener {
    }

    private static MemoryScanner instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MemoryListener> listeners = new ArrayList<>();
    private List<String> ignoreList = new ArrayList<>();
    private AppFilterSource filter;
    private boolean scanPending;

    public static synchronized MemoryScanner getInstance() {
        if (instance == null) {
            instance = new MemoryScanner();
        }
        return instance;
    }

    /** Registers a listener for the next scan; with no scan on its way, one starts. */
    public void addListener(MemoryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!scanPending) {
            scanPending = true;
            handler.post(() -> scanRunning(null, null));
        }
    }

    public void removeListener(MemoryListener listener) {
        listeners.remove(listener);
    }

    public void cancelScan(MemoryListener listener) {
        listeners.remove(listener);
    }

    public void setIgnoreList(List<String> packages) {
        ignoreList = packages != null ? new ArrayList<>(packages) : new ArrayList<>();
    }

    public void setIgnoredApps(List<String> packages) {
        setIgnoreList(packages);
    }

    public void setWhiteList(List<String> packages) {
        setIgnoreList(packages);
    }

    public void setFilter(AppFilterSource appFilter) {
        filter = appFilter;
    }

    public void setAppFilter(AppFilterSource appFilter) {
        setFilter(appFilter);
    }

    /** Scans the running apps and reports to the registered listeners. */
    public void startScan(List<String> ignoredPackages) {
        setIgnoreList(ignoredPackages);
        scanPending = true;
        handler.post(() -> scanRunning(null, null));
    }

    public void startScan(MemoryListener listener) {
        scanPending = true;
        handler.post(() -> scanRunning(null, listener));
    }

    public void scan(MemoryListener listener) {
        startScan(listener);
    }

    /** Scans only the given apps: those of them that are running, with their memory. */
    public void scan(List<HSAppMemory> apps, MemoryListener listener) {
        List<String> packages = new ArrayList<>();
        for (HSAppMemory app : apps) {
            packages.add(app.getPackageName());
        }
        handler.post(() -> scanRunning(packages, listener));
    }

    private void scanRunning(List<String> onlyPackages, MemoryListener listener) {
        scanPending = false;
        List<MemoryListener> targets = targets(listener);
        for (MemoryListener l : targets) {
            l.onStarted();
            l.onScanStarted();
        }
        Context context = HSApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, HSAppMemory> found = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                long pss = 0;
                Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(new int[]{process.pid});
                if (memoryInfos != null && memoryInfos.length > 0 && memoryInfos[0] != null) {
                    pss = memoryInfos[0].getTotalPss() * 1024L;
                }
                for (String packageName : packages) {
                    if (packageName == null || packageName.equals(context.getPackageName())
                            || ignoreList.contains(packageName)
                            || (onlyPackages != null && !onlyPackages.contains(packageName))
                            || (filter != null && filter.shouldKeep(packageName))) {
                        continue;
                    }
                    HSAppMemory app = found.get(packageName);
                    if (app == null) {
                        app = new HSAppMemory(packageName);
                        found.put(packageName, app);
                    }
                    app.setSize(app.getSize() + pss / packages.length);
                }
            }
        }
        List<HSAppMemory> result = new ArrayList<>(found.values());
        long total = 0;
        for (int i = 0; i < result.size(); i++) {
            total += result.get(i).getSize();
            for (MemoryListener l : targets) {
                l.onProgress(i + 1, result.size(), result.get(i));
                l.onProgressUpdated(i + 1, result.size(), result.get(i));
            }
        }
        for (MemoryListener l : targets) {
            l.onSucceeded(result, total);
            l.onFinished(result, total);
            l.onComplete(result, total);
            l.onScanFinished(result, total);
        }
        // Registered listeners hear one scan, the one on its way when they registered.
        listeners.removeAll(targets);
    }

    private List<MemoryListener> targets(MemoryListener listener) {
        List<MemoryListener> targets = new ArrayList<>(listeners);
        if (listener != null && !targets.contains(listener)) {
            targets.add(listener);
        }
        return targets;
    }

    /** Stops the given apps; success reports the memory they held. */
    public void startClean(List<HSAppMemory> apps, MemoryListener listener) {
        HSAppMemoryManager.getInstance().cleanApps(apps, new HSAppMemoryManager.CleanListener() {
            @Override
            public void onStarted() {
                listener.onStarted();
                listener.onCleanStarted();
            }

            @Override
            public void onProgressUpdated(int processed, int total, HSAppMemory app) {
                listener.onProgress(processed, total, app);
                listener.onProgressUpdated(processed, total, app);
                listener.onItemCleaned(processed, total, app);
            }

            @Override
            public void onFailed(int failCode, String reason) {
                listener.onFailed(failCode, reason);
                listener.onError(failCode, reason);
                listener.onCleanFailed(failCode, reason);
            }

            @Override
            public void onSucceeded(List<HSAppMemory> cleaned, long availableMemory) {
                long released = 0;
                for (HSAppMemory app : cleaned) {
                    released += app.getSize();
                }
                listener.onSucceeded(cleaned, released);
                listener.onFinished(cleaned, released);
                listener.onComplete(cleaned, released);
                listener.onCleanFinished(cleaned, released);
            }
        });
    }

    public void killApps(List<HSAppMemory> apps, MemoryListener listener) {
        startClean(apps, listener);
    }

    public void clean(List<HSAppMemory> apps, MemoryListener listener) {
        startClean(apps, listener);
    }

    public void cleanMemory(List<HSAppMemory> apps, MemoryListener listener) {
        startClean(apps, listener);
    }

    /** Stops the apps of a CPU cool-down; success reports the CPU temperature after it. */
    public void stopApps(List<HSAppMemory> apps, StopAppsListener listener) {
        startClean(apps, new MemoryListener() {
            @Override
            public void onStarted() {
                listener.onStarted();
                listener.onCleanStarted();
            }

            @Override
            public void onProgressUpdated(int index, int total, HSAppMemory appMemory) {
                listener.onProgress(index, total, appMemory);
                listener.onProgressUpdated(index, total, appMemory);
                listener.onItemCleaned(index, total, appMemory);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                listener.onFailed(errorCode, errorMessage);
                listener.onError(errorCode, errorMessage);
                listener.onCleanFailed(errorCode, errorMessage);
            }

            @Override
            public void onSucceeded(List<HSAppMemory> cleaned, long size) {
                long temperature = (long) TemperatureMonitor.getInstance().getCurrentTemperature();
                listener.onSucceeded(cleaned, temperature);
                listener.onFinished(cleaned, temperature);
                listener.onComplete(cleaned, temperature);
                listener.onCleanFinished(cleaned, temperature);
            }
        });
    }
}
