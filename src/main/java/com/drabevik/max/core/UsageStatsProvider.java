package com.drabevik.max.core;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The app usage monitor's store: for each app the traffic and CPU readings of the last check
 * (the baselines the next check subtracts), and what it used then (bytes, CPU, memory).
 */
public class UsageStatsProvider {

    private static final String PREFS = "optimizer_usage_stats";
    private static final UsageStatsProvider INSTANCE = new UsageStatsProvider();

    /** One app's saved reading. */
    public static class Record {
        public final String packageName;
        public final long trafficBytes;
        public final long usageBytes;
        public final long cpuTime;
        public final long cpuUsage;
        public final long memoryBytes;

        Record(String packageName, long trafficBytes, long usageBytes, long cpuTime, long cpuUsage, long memoryBytes) {
            this.packageName = packageName;
            this.trafficBytes = trafficBytes;
            this.usageBytes = usageBytes;
            this.cpuTime = cpuTime;
            this.cpuUsage = cpuUsage;
            this.memoryBytes = memoryBytes;
        }
    }

    private SharedPreferences prefs;

    public static UsageStatsProvider getInstance() {
        return INSTANCE;
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            prefs = HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /** Saves each app's readings as the new baselines. */
    public synchronized void saveUsageInfos(List<HSAppUsageInfo> infos) {
        SharedPreferences.Editor editor = prefs().edit();
        Set<String> packages = new TreeSet<>(prefs().getStringSet("packages", new TreeSet<String>()));
        for (HSAppUsageInfo info : infos) {
            String pkg = info.getPackageName();
            packages.add(pkg);
            editor.putLong(pkg + ".traffic", info.getTrafficBytes());
            editor.putLong(pkg + ".usage", info.getUsageBytes());
            editor.putLong(pkg + ".cpu", info.getTotalCpuTime());
            editor.putLong(pkg + ".cpuUsage", info.getCpuUsage());
            editor.putLong(pkg + ".memory", info.getMemoryMb());
        }
        editor.putStringSet("packages", packages);
        editor.apply();
    }

    /** Makes sure the store is loaded (SharedPreferences keeps it current in memory). */
    public synchronized void refresh() {
        prefs();
    }

    /** The traffic reading of the last check (the baseline for apps in the foreground). */
    public long getForegroundBytes(String packageName) {
        return prefs().getLong(packageName + ".traffic", 0L);
    }

    /** The traffic reading of the last check (the baseline for apps in the background). */
    public long getBackgroundBytes(String packageName) {
        return getForegroundBytes(packageName);
    }

    public long getCpuBaseline(String packageName) {
        return prefs().getLong(packageName + ".cpu", 0L);
    }

    /** The device's mobile data (bytes) in the period; 0 when it cannot be read. */
    public long getMobileUsageTotal(long startTime, long endTime) {
        try {
            NetworkStatsManager nsm = (NetworkStatsManager) HSApplication.getContext().getSystemService(Context.NETWORK_STATS_SERVICE);
            NetworkStats.Bucket bucket = nsm.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, null, startTime, endTime);
            return bucket == null ? 0L : bucket.getRxBytes() + bucket.getTxBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    public synchronized List<Record> getRecords() {
        List<Record> records = new ArrayList<>();
        for (String pkg : prefs().getStringSet("packages", new TreeSet<String>())) {
            records.add(new Record(pkg, prefs().getLong(pkg + ".traffic", 0L), prefs().getLong(pkg + ".usage", 0L),
                    prefs().getLong(pkg + ".cpu", 0L), prefs().getLong(pkg + ".cpuUsage", 0L),
                    prefs().getLong(pkg + ".memory", 0L)));
        }
        return records;
    }
}
