package com.drabevik.max.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the installed, non-system apps (less the ignored ones) with their size, on a worker
 * thread, and reports to the registered listeners on the main thread.
 */
public class AppInfoManager {

    public interface AppInfoObserver {
    }

    /**
     * The game accelerator names the same moments onAppInfo, onAppsLoaded + onFinish and onError;
     * each scan callback hands on to them unless overridden.
     */
    public interface AppInfoListener extends AppInfoObserver {
        default void onScanStarted() {
        }

        default void onScanProgress(int index, int count, HSAppInfo appInfo) {
            onAppInfo(index, count, appInfo);
        }

        default void onScanFinished(List<HSAppInfo> list, long totalSize) {
            onAppsLoaded(list, 0);
            onFinish();
        }

        default void onScanFailed(int errorCode, String message) {
            onError(errorCode, message);
        }

        default void onAppInfo(int current, int count, HSAppInfo appInfo) {
        }

        default void onAppsLoaded(List<HSAppInfo> list, long timeCostInMillis) {
        }

        default void onFinish() {
        }

        default void onError(int errorCode, String message) {
        }
    }

    private static final AppInfoManager INSTANCE = new AppInfoManager();

    /** Listeners that hear every scan (register), and those waiting for the scan they started. */
    private final Set<AppInfoListener> listeners = new HashSet<>();
    private final Set<AppInfoListener> scanListeners = new HashSet<>();
    private final Set<String> ignoredApps = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public void register(AppInfoListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Like registering a listener. */
    public void registerListener(AppInfoListener listener) {
        register(listener);
    }

    /**
     * Scans the installed apps less the ones the filter keeps; the result reaches the listeners
     * registered by the time it is ready (callers register right after this call).
     */
    public void loadApps(final HSAppFilter filter) {
        final Set<AppInfoListener> before = new HashSet<>(listeners);
        final List<String> kept = new ArrayList<>();
        for (ApplicationInfo info : HSApplication.getContext().getPackageManager().getInstalledApplications(0)) {
            if (filter != null && filter.shouldKeep(info.packageName) && !ignoredApps.contains(info.packageName)) {
                kept.add(info.packageName);
            }
        }
        ignoredApps.addAll(kept);
        startScan(new AppInfoListener() {
            @Override
            public void onScanFinished(List<HSAppInfo> list, long totalSize) {
                for (AppInfoListener l : new HashSet<>(listeners)) {
                    if (!before.contains(l)) {
                        l.onScanFinished(list, totalSize);
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode, String message) {
                for (AppInfoListener l : new HashSet<>(listeners)) {
                    if (!before.contains(l)) {
                        l.onScanFailed(errorCode, message);
                    }
                }
            }
        });
        ignoredApps.removeAll(kept);
    }

    public void removeListener(AppInfoListener listener) {
        listeners.remove(listener);
        scanListeners.remove(listener);
    }

    public void setIgnoredApps(List<String> packages) {
        ignoredApps.clear();
        if (packages != null) {
            ignoredApps.addAll(packages);
        }
    }

    public void startScan(AppInfoListener listener) {
        scanListeners.add(listener);
        final Set<AppInfoListener> targets = new HashSet<>(listeners);
        targets.add(listener);
        for (AppInfoListener l : targets) {
            l.onScanStarted();
        }
        targets.remove(listener);
        final Set<String> ignored = new HashSet<>(ignoredApps);
        new Thread(() -> {
            final List<HSAppInfo> result = new ArrayList<>();
            long total = 0;
            try {
                PackageManager pm = HSApplication.getContext().getPackageManager();
                List<ApplicationInfo> apps = pm.getInstalledApplications(0);
                String self = HSApplication.getContext().getPackageName();
                for (ApplicationInfo info : apps) {
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || self.equals(info.packageName)
                            || ignored.contains(info.packageName)) {
                        continue;
                    }
                    HSAppInfo appInfo = new HSAppInfo(info.packageName);
                    appInfo.setSize(info.sourceDir == null ? 0 : new File(info.sourceDir).length());
                    total += appInfo.getSize();
                    result.add(appInfo);
                }
            } catch (final Exception e) {
                mainHandler.post(() -> {
                    targets.retainAll(listeners);
                    if (scanListeners.remove(listener)) {
                        targets.add(listener);
                    }
                    for (AppInfoListener l : targets) {
                        l.onScanFailed(4, e.getMessage());
                    }
                });
                return;
            }
            java.util.Collections.sort(result, (l, r) -> Long.compare(r.getSize(), l.getSize()));
            final long totalSize = total;
            mainHandler.post(() -> {
                targets.retainAll(listeners);
                if (scanListeners.remove(listener)) {
                    targets.add(listener);
                }
                for (int i = 0; i < result.size(); i++) {
                    for (AppInfoListener l : targets) {
                        l.onScanProgress(i + 1, result.size(), result.get(i));
                    }
                }
                for (AppInfoListener l : targets) {
                    l.onScanFinished(new ArrayList<>(result), totalSize);
                }
            });
        }).start();
    }
}
