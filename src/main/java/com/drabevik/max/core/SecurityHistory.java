package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** What the security scans found and when, kept in the "optimizer_security" preferences. */
public class SecurityHistory {
    private static final String PREFS = "optimizer_security";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveIssueCount(Context context, int count) {
        prefs(context).edit().putInt("issue_count", count).apply();
    }

    public static int getIssueCount(Context context) {
        return prefs(context).getInt("issue_count", 0);
    }

    public static void saveBrowsingHistoryCount(Context context, int count) {
        prefs(context).edit().putInt("browsing_history_count", count).apply();
    }

    public static void saveScannedAppCount(Context context, int count) {
        prefs(context).edit().putInt("scanned_app_count", count).apply();
    }

    public static int getScannedAppCount(Context context) {
        return prefs(context).getInt("scanned_app_count", 0);
    }

    /** Whether a scan finished before this one; the result page greets a first scan. */
    public static boolean hasScannedBefore(Context context) {
        return prefs(context).getBoolean("app_scan_finished", false);
    }

    public static void setAppScanFinished(Context context, boolean finished) {
        prefs(context).edit().putBoolean("app_scan_finished", finished).apply();
    }

    public static void recordSafeScan(Context context) {
        prefs(context).edit().putLong("last_safe_scan_time", System.currentTimeMillis())
                .putStringSet("threat_packages", new HashSet<String>()).apply();
    }

    public static void addThreatPackage(Context context, String packageName) {
        Set<String> packages = new HashSet<>(prefs(context).getStringSet("threat_packages", new HashSet<String>()));
        packages.add(packageName);
        prefs(context).edit().putStringSet("threat_packages", packages).apply();
    }

    /** Threat packages found earlier that are still installed. */
    public static int getUnhandledVirusCount(Context context) {
        int count = 0;
        for (String packageName : prefs(context).getStringSet("threat_packages", new HashSet<String>())) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                count++;
            } catch (Exception ignored) {
            }
        }
        return count;
    }

    /** Risks besides viruses that are still open: browsing history left behind. */
    public static int getUnhandledRiskCount(Context context) {
        return prefs(context).getInt("browsing_history_count", 0) > 0 ? 1 : 0;
    }

    /** Real-time protection is on when the app is allowed to watch newly installed apps. */
    public static boolean isRealTimeProtectionEnabled(Context context) {
        return prefs(context).getBoolean("real_time_protection", true);
    }
}
