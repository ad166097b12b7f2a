package com.drabevik.max.core;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What each app did recently: its foreground time today (UsageStatsManager, needs usage access) and
 * its running processes (pids, each process's memory counted in full), as the caller's info type.
 */
public class UsageRecordProvider {

    public static final long USAGE_PERIOD_MILLIS = 24 * 60 * 60 * 1000L;

    public static <T extends HSAppUsageInfo> List<T> query(Class<T> type, HSAppFilter filter) {
        Context context = HSApplication.getContext();
        long now = System.currentTimeMillis();
        Map<String, UsageStats> usage = Collections.emptyMap();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm != null && PermissionUtils.hasUsageAccess()) {
            usage = usm.queryAndAggregateUsageStats(now - USAGE_PERIOD_MILLIS, now);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        List<T> result = new ArrayList<>();
        try {
            for (UsageStats stats : usage.values()) {
                if (filter != null && filter.shouldKeep(stats.getPackageName())) {
                    continue;
                }
                T info = type.newInstance();
                info.setPackageName(stats.getPackageName());
                info.setForegroundTime(stats.getTotalTimeInForeground());
                result.add(info);
            }
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pkgList == null) {
                        continue;
                    }
                    for (String pkg : process.pkgList) {
                        if (filter != null && filter.shouldKeep(pkg)) {
                            continue;
                        }
                        T info = null;
                        for (T existing : result) {
                            if (pkg.equals(existing.getPackageName())) {
                                info = existing;
                            }
                        }
                        if (info == null) {
                            info = type.newInstance();
                            info.setPackageName(pkg);
                            result.add(info);
                        }
                        int[] pids = info.getPids();
                        int[] morePids = new int[pids.length + 1];
                        System.arraycopy(pids, 0, morePids, 0, pids.length);
                        morePids[pids.length] = process.pid;
                        double[] shares = new double[morePids.length];
                        java.util.Arrays.fill(shares, 1.0);
                        info.setPids(morePids);
                        info.setPssProportions(shares);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        return result;
    }
}
