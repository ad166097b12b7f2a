package com.drabevik.max.core;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;
import com.tormerio.device.monitor.usage.HSAppUsageInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One query of the apps' mobile data (NetworkStatsManager) for HSAppUsageInfoManager's callback. */
public class MobileUsageQueryTask {

    public static final int ERROR_QUERY_FAILED = 1;

    private HSAppUsageInfoManager.MobileUsageCallback callback;
    private Handler handler;

    public void setCallback(HSAppUsageInfoManager.MobileUsageCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * The mobile data of the named apps (all apps when null) in the period, each app's foreground
     * and background use as two entries, biggest first, and their total; the callback runs on the
     * handler (the caller's looper, or main, when null).
     */
    public void query(final List<String> packageNames, final long startTime, final long endTime, boolean isMobileOnly) {
        final Handler target = DeviceUtils.ensureHandler(handler);
        new Thread(() -> {
            try {
                final List<HSAppMobileUsageInfo> result = queryAppMobileUsage(packageNames, startTime, endTime);
                long total = 0;
                for (HSAppMobileUsageInfo info : result) {
                    total += info.mobileBytes;
                }
                final long sum = total;
                target.post(() -> {
                    if (callback != null) {
                        callback.onMobileUsage(result, sum);
                    }
                });
            } catch (Exception e) {
                final String message = String.valueOf(e.getMessage());
                target.post(() -> {
                    if (callback != null) {
                        callback.onError(ERROR_QUERY_FAILED, message);
                    }
                });
            }
        }).start();
    }

    private static List<HSAppMobileUsageInfo> queryAppMobileUsage(List<String> packageNames, long startTime, long endTime) throws Exception {
        Context context = HSApplication.getContext();
        NetworkStatsManager nsm = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        PackageManager pm = context.getPackageManager();
        Map<String, HSAppMobileUsageInfo> byPackage = new LinkedHashMap<>();
        NetworkStats stats = nsm.querySummary(ConnectivityManager.TYPE_MOBILE, null, startTime, endTime);
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            long bytes = bucket.getRxBytes() + bucket.getTxBytes();
            String[] packages = pm.getPackagesForUid(bucket.getUid());
            if (bytes <= 0 || packages == null || packages.length == 0
                    || (packageNames != null && !packageNames.contains(packages[0]))) {
                continue;
            }
            boolean background = bucket.getState() != NetworkStats.Bucket.STATE_FOREGROUND;
            HSAppMobileUsageInfo info = byPackage.get(packages[0] + background);
            if (info == null) {
                info = new HSAppMobileUsageInfo(packages[0]);
                info.setBackground(background);
                byPackage.put(packages[0] + background, info);
            }
            info.mobileBytes += bytes;
            info.usageBytes += bytes;
        }
        stats.close();
        List<HSAppMobileUsageInfo> list = new ArrayList<>(byPackage.values());
        Collections.sort(list, (a, b) -> Long.compare(b.mobileBytes, a.mobileBytes));
        return list;
    }
}
