package com.drabevik.max.core;

import android.app.ActivityManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the installed apps used: foreground time (UsageStatsManager, last 24 hours), running
 * processes and their memory (ActivityManager), each app's share of the power score; and the
 * mobile data each app used in a period (NetworkStatsManager). The same role as the framework's
 * HSAppUsageInfoManager.
 */
public class AppUsageMonitor3 {

    public static final int ERROR_QUERY_FAILED = 1;
    public static final long USAGE_PERIOD_MILLIS = 24 * 60 * 60 * 1000L;

    public interface AppUsageCallback {
        void onAppUsageReceived(List<HSAppUsageInfo> list);

        void onError(int errorCode, String message);
    }

    public interface MobileUsageCallback {
        /** The apps' mobile usage, biggest first, and the total. */
        void onMobileUsageReceived(List<HSAppMobileUsageInfo> list, long totalBytes);

        void onError(int errorCode, String message);
    }

    public interface TotalUsageCallback {
        void onTotalReceived(long totalBytes);
    }

    private static final AppUsageMonitor3 INSTANCE = new AppUsageMonitor3();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HSAppFilter appFilter = new HSAppFilter();
    /** Bumped by each start and stop, so a stopped scan delivers nothing. */
    private int generation;

    public static AppUsageMonitor3 getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return HSApplication.getContext();
    }

    public void setAppFilter(HSAppFilter filter) {
        this.appFilter = filter == null ? new HSAppFilter() : filter;
    }

    // App usage

    public synchronized void startAppMonitor(final AppUsageCallback callback) {
        final int run = ++generation;
        new Thread(() -> {
            List<HSAppUsageInfo> result;
            try {
                result = scanApps();
            } catch (RuntimeException e) {
                final String message = String.valueOf(e.getMessage());
                mainHandler.post(() -> {
                    if (isCurrent(run)) {
                        callback.onError(ERROR_QUERY_FAILED, message);
                    }
                });
                return;
            }
            final List<HSAppUsageInfo> apps = result;
            mainHandler.post(() -> {
                if (isCurrent(run)) {
                    callback.onAppUsageReceived(apps);
                }
            });
        }).start();
    }

    public synchronized void stopAppMonitor() {
        generation++;
    }

    private synchronized boolean isCurrent(int run) {
        return run == generation;
    }

    /** Installed, launchable, non-system apps (not this one) that ran or were used in the last day. */
    private List<HSAppUsageInfo> scanApps() {
        Context context = context();
        PackageManager pm = context.getPackageManager();
        long now = System.currentTimeMillis();
        Map<String, UsageStats> usage = Collections.emptyMap();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm != null && PermissionUtils.hasUsageAccess()) {
            usage = usm.queryAndAggregateUsageStats(now - USAGE_PERIOD_MILLIS, now);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Map<String, List<Integer>> pidsByPackage = new HashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList == null) {
                    continue;
                }
                for (String pkg : process.pkgList) {
                    List<Integer> pids = pidsByPackage.get(pkg);
                    if (pids == null) {
                        pids = new ArrayList<>();
                        pidsByPackage.put(pkg, pids);
                    }
                    pids.add(process.pid);
                }
            }
        }

        List<HSAppUsageInfo> result = new ArrayList<>();
        double totalScore = 0;
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            String pkg = app.packageName;
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || pkg.equals(context.getPackageName())
                    || pm.getLaunchIntentForPackage(pkg) == null || appFilter.shouldKeep(pkg)) {
                continue;
            }
            UsageStats stats = usage.get(pkg);
            List<Integer> pids = pidsByPackage.get(pkg);
            if (pids == null && (stats == null || stats.getTotalTimeInForeground() <= 0)) {
                continue;
            }
            HSAppUsageInfo info = new HSAppUsageInfo(pkg);
            if (stats != null) {
                info.z(stats.getTotalTimeInForeground());
            }
            if (pids != null) {
                int[] pidArray = new int[pids.size()];
                double[] shares = new double[pids.size()];
                for (int i = 0; i < pidArray.length; i++) {
                    pidArray[i] = pids.get(i);
                    shares[i] = 1.0;
                }
                info.w(pidArray);
                info.zw(shares);
                long pss = 0;
                Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(pidArray);
                if (memory != null) {
                    for (Debug.MemoryInfo m : memory) {
                        if (m != null) {
                            pss += m.getTotalPss();
                        }
                    }
                }
                info.g(pss * 1024);
            }
            totalScore += info.c();
            result.add(info);
        }
        for (HSAppUsageInfo info : result) {
            info.setPowerUsePercent(totalScore > 0 ? info.c() * 100 / totalScore : 0);
        }
        return result;
    }

    // Mobile data

    /** Starts watching mobile data (see {@link MobileUsageMonitor}). */
    public void startMobileMonitor() {
        MobileUsageMonitor.getInstance().startMonitor();
    }

    /** The monthly plan: the billing day of the month and the data allowed (bytes). */
    public void setMobileThreshold(int startDateInMonth, long thresholdBytes) {
        MobileUsageMonitor.getInstance().startThreshold(startDateInMonth, thresholdBytes);
    }

    /** Each app's mobile data in the period, delivered through the handler (main thread if null). */
    public void queryMobileUsage(final long startTime, final long endTime, final MobileUsageCallback callback, Handler handler) {
        final Handler target = handler == null ? mainHandler : handler;
        new Thread(() -> {
            try {
                final List<HSAppMobileUsageInfo> list = queryAppMobileUsage(startTime, endTime);
                long total = 0;
                for (HSAppMobileUsageInfo info : list) {
                    total += info.mobileBytes;
                }
                final long sum = total;
                target.post(() -> callback.onMobileUsageReceived(list, sum));
            } catch (Exception e) {
                final String message = String.valueOf(e.getMessage());
                target.post(() -> callback.onError(ERROR_QUERY_FAILED, message));
            }
        }).start();
    }

    /** The device's mobile data in the period; the callback runs on a worker thread. */
    public void queryMobileUsageTotalAsync(final long startTime, final long endTime, final TotalUsageCallback callback) {
        new Thread(() -> callback.onTotalReceived(getMobileUsageTotal(startTime, endTime))).start();
    }

    /** The device's mobile data (bytes) in the period; 0 when it cannot be read. */
    public static long getMobileUsageTotal(long startTime, long endTime) {
        try {
            NetworkStatsManager nsm = (NetworkStatsManager) context().getSystemService(Context.NETWORK_STATS_SERVICE);
            NetworkStats.Bucket bucket = nsm.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, null, startTime, endTime);
            return bucket == null ? 0L : bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    private static List<HSAppMobileUsageInfo> queryAppMobileUsage(long startTime, long endTime) throws Exception {
        Context context = context();
        NetworkStatsManager nsm = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, HSAppMobileUsageInfo> byPackage = new LinkedHashMap<>();
        NetworkStats stats = nsm.querySummary(ConnectivityManager.TYPE_MOBILE, null, startTime, endTime);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            long bytes = bucket.getRxBytes() + bucket.getTxBytes();
            String[] packages = pm.getPackagesForUid(bucket.getUid());
            if (bytes <= 0 || packages == null || packages.length == 0) {
                continue;
            }
            HSAppMobileUsageInfo info = byPackage.get(packages[0]);
            if (info == null) {
                info = new HSAppMobileUsageInfo(packages[0]);
                byPackage.put(packages[0], info);
            }
            info.mobileBytes += bytes;
            info.usageBytes += bytes;
            if (bucket.getState() != NetworkStats.Bucket.STATE_FOREGROUND) {
                info.setBackground(true);
            }
        }
        stats.close();
        List<HSAppMobileUsageInfo> list = new ArrayList<>(byPackage.values());
        Collections.sort(list, (a, b) -> Long.compare(b.mobileBytes, a.mobileBytes));
        return list;
    }
}
