/*
 * Process-wide scanner that lists installed apps, then adds each app's cache size and last-used
 * time before handing the list to one callback. startScan runs an app scan whose progress events
 * are passed on one by one. When that scan finishes, the apps are collected and a cache scan
 * starts; its result fills the size map and, where allowed, a last-used map from usage stats. The
 * combined items go to onAppsLoaded, and the shared list is then emptied for the next scan.
 */
package com.drabevik.max.core;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.os.Build;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppScanner {
    /**
     * Holds items only between the end of the app scan and the end of the cache scan; it is empty
     * at other times.
     */
    public List<AppItem> appList = new ArrayList();
    public AppInfoManager.AppInfoListener appListListener = new AppInfoManager.AppInfoListener() {

        @Override
        public void onScanFinished(List<HSAppInfo> list, long totalSize) {
            for (HSAppInfo hSAppInfo : list) {
                AppItem appItem = new AppItem();
                appItem.setAppInfo(hSAppInfo);
                InstalledAppScanner.this.appList.add(appItem);
            }
            JunkScanManager.getInstance().startCacheScan(InstalledAppScanner.this.cacheSizeListener);
        }

        @Override
        public void onScanStarted() {
            if (InstalledAppScanner.this.callback != null) {
                InstalledAppScanner.this.callback.onScanStarted();
            }
        }

        @Override
        public void onScanFailed(int errorCode, String message) {
            if (InstalledAppScanner.this.callback != null) {
                // A failed app scan only reports onScanFinished; onAppsLoaded is not called and no
                // cache scan starts.
                InstalledAppScanner.this.callback.onScanFinished();
            }
        }

        @Override
        public void onScanProgress(int index, int count, HSAppInfo hSAppInfo) {
            // Progress items are new objects, separate from the ones later put in appList, so they
            // never receive a cache size or last-used time.
            AppItem appItem = new AppItem();
            appItem.setAppInfo(hSAppInfo);
            if (InstalledAppScanner.this.callback != null) {
                InstalledAppScanner.this.callback.onAppAdded(appItem);
            }
        }
    };
    public JunkScanManager.CacheScanListener cacheSizeListener = new JunkScanManager.CacheScanListener() {

        @Override
        public void onSucceeded(List<HSAppSysCache> list, long totalSize) {
            for (HSAppSysCache hSAppSysCache : list) {
                InstalledAppScanner.this.cacheSizes.put(hSAppSysCache.getPackageName(), Long.valueOf(hSAppSysCache.getInternalCacheSize()));
            }
            List<UsageStats> usageStatsList = null;
            // Usage stats need API 21 and usage access; without them every item's last-used time
            // falls back to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionUtils.hasUsageAccess()) {
                UsageStatsManager usageStatsManager = (UsageStatsManager) HSApplication.getContext().getSystemService("usagestats");
                try {
                    // Yearly intervals, queried from epoch 0 to now.
                    usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, 0L, System.currentTimeMillis());
                } catch (Throwable unused) {
                }
                if (usageStatsList != null) {
                    for (UsageStats usageStats : usageStatsList) {
                        InstalledAppScanner.this.lastUsedTimes.put(usageStats.getPackageName(), Long.valueOf(usageStats.getLastTimeUsed()));
                    }
                }
            }
            // Packages missing from either map get 0 through the getters below.
            for (AppItem appItem : InstalledAppScanner.this.appList) {
                appItem.setLastUsedTime(InstalledAppScanner.this.getLastUsedOf(appItem.getAppInfo().getPackageName()).longValue());
                appItem.setCacheSize(InstalledAppScanner.this.getCacheSizeOf(appItem.getAppInfo().getPackageName()).longValue());
            }
            if (InstalledAppScanner.this.callback != null) {
                InstalledAppScanner.this.callback.onAppsLoaded(InstalledAppScanner.this.appList);
            }
            // onAppsLoaded receives this same list, so a callback that keeps it must copy it
            // before returning.
            InstalledAppScanner.this.appList.clear();
        }

        @Override
        public void onFailed(int errorCode, String message) {
            // Without cache sizes the apps found are still delivered, and the list is cleared.
            onSucceeded(new ArrayList<HSAppSysCache>(), 0L);
        }
    };
    public Callback callback;
    /**
     * Both maps are only ever added to, so values from an earlier scan remain for packages the
     * latest scan did not report.
     */
    public Map<String, Long> cacheSizes = new HashMap();
    public Map<String, Long> lastUsedTimes = new HashMap();

    public interface Callback {
        void onAppAdded(AppItem appItem);

        void onAppsLoaded(List<AppItem> list);

        void onScanFinished();

        void onScanStarted();
    }

    /**
     * The holder class makes the single instance get created on the first getInstance call, and
     * JVM class initialisation makes that thread-safe.
     */
    public static class InstanceHolder {
        public static final InstalledAppScanner INSTANCE = new InstalledAppScanner();

        public static InstalledAppScanner getInstance() {
            return INSTANCE;
        }
    }

    public InstalledAppScanner() {
    }

    public static InstalledAppScanner getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Registers the app listener with AppInfoManager without starting a scan.
     */
    public void startListening() {
        AppInfoManager.getInstance().register(this.appListListener);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final Long getLastUsedOf(String packageName) {
        // An unknown package gives null from the map, which becomes 0L so callers can unbox it
        // without a check.
        return this.lastUsedTimes.get(packageName) == null ? (Long) 0L : this.lastUsedTimes.get(packageName);
    }

    public final Long getCacheSizeOf(String packageName) {
        return this.cacheSizes.get(packageName) == null ? (Long) 0L : this.cacheSizes.get(packageName);
    }

    public void startScan() {
        // The ignored apps are set first so the scan that follows uses them.
        AppInfoManager.getInstance().setIgnoredApps(ProtectedAppListProvider.getProtectedApps());
        AppInfoManager.getInstance().startScan(this.appListListener);
    }
}
