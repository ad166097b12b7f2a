package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.Calendar;
import java.util.List;

/**
 * Watches mobile data: whether monitoring and the background ("steal") check are on, the monthly
 * plan (billing day and allowed bytes), and at each session start the data used in the current
 * billing cycle, with whether it went over the plan.
 */
public class MobileUsageMonitor {

    private static final String PREFS = "optimizer_mobile_usage_monitor";
    private static final String KEY_MONITOR = "PREF_KEY_MONITOR_ENABLED";
    private static final String KEY_STEAL = "PREF_KEY_STEAL_MONITOR_ENABLED";
    private static final String KEY_START_DATE = "PREF_KEY_THRESHOLD_START_DATE";
    private static final String KEY_THRESHOLD = "PREF_KEY_THRESHOLD_BYTES";
    private static final String KEY_CYCLE_USAGE = "PREF_KEY_CYCLE_USAGE_BYTES";
    private static final String KEY_OVER = "PREF_KEY_THRESHOLD_REACHED";

    /** A mobile usage query's result. */
    public interface UsageCallback {
        void onSucceeded(List<HSAppMobileUsageInfo> list, long totalBytes);

        void onFailed();
    }

    private static final MobileUsageMonitor INSTANCE = new MobileUsageMonitor();

    public static MobileUsageMonitor getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void startMonitor() {
        prefs().edit().putBoolean(KEY_MONITOR, true).apply();
        onSessionStart();
    }

    public void stopMonitor() {
        prefs().edit().putBoolean(KEY_MONITOR, false).apply();
    }

    public void setStealMonitorEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_STEAL, enabled).apply();
    }

    public void startThreshold(int startDateInMonth, long thresholdBytes) {
        prefs().edit().putInt(KEY_START_DATE, startDateInMonth).putLong(KEY_THRESHOLD, thresholdBytes)
                .putBoolean(KEY_OVER, false).apply();
        onSessionStart();
    }

    public void stopThreshold() {
        prefs().edit().remove(KEY_START_DATE).remove(KEY_THRESHOLD).remove(KEY_OVER).apply();
    }

    /** Reads the data used in the billing cycle and notes whether it went over the plan. */
    public void onSessionStart() {
        SharedPreferences prefs = prefs();
        if (!prefs.getBoolean(KEY_MONITOR, false) || !prefs.contains(KEY_THRESHOLD)) {
            return;
        }
        long start = cycleStart(prefs.getInt(KEY_START_DATE, 1), System.currentTimeMillis());
        long used = UsageStatsProvider.getInstance().getMobileUsageTotal(start, System.currentTimeMillis());
        prefs.edit().putLong(KEY_CYCLE_USAGE, used)
                .putBoolean(KEY_OVER, used >= prefs.getLong(KEY_THRESHOLD, Long.MAX_VALUE)).apply();
    }

    /** Midnight of the latest billing day (day of month, clamped to the month's length) not after now. */
    static long cycleStart(int billingDay, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        if (today < Math.min(billingDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            calendar.add(Calendar.MONTH, -1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(billingDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
