package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * Keeps per-reminder state in "optimizer_pre_scan", with keys suffixed by the reminder name.
 */
public class PreScanReminder {
    private static final String PREF_KEY_MARK_TO_DONE = "PREF_KEY_MARK_TO_DONE";
    private static final String PREF_KEY_DISMISS_TIME_PREFIX = "PREF_KEY_DISMISS_TIME_PREFIX_";
    private static final String PREF_KEY_DAILY_SHOW_COUNT_PREFIX = "PREF_KEY_DAILY_SHOW_COUNT_PREFIX_";

    public static void markDone() {
        PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").putBoolean(PREF_KEY_MARK_TO_DONE, true);
    }

    // Returns true when the reminder must be suppressed, reporting the reason
    public static boolean shouldShowReminder(String str) {
        String str1;
        // Checks run in order, and the first one that fails supplies the reason passed to
        // onReminderResult.
        if (DeviceUtils2.isNewUser() && !isMarkedDone()) {
            str1 = "新用户没有进过done";
        } else if (!RemoteConfig2.getBoolean(false, "Application", "Modules", "MainPageRemind", "Enable")) {
            str1 = "MainPageRemind总开关 关";
        } else if (!RemoteConfig2.getBoolean(false, "Application", "Modules", "MainPageRemind", str, "Enable")) {
            str1 = "config 关";
        } else {
            // Missing config gives 0 hours, so no interval applies. For example, 6 hours means
            // 21,600,000 ms must pass since the last recorded show.
            int i = RemoteConfig2.getInt(0, "Application", "Modules", "MainPageRemind", str, "TimeIntervalInHour");
            if (System.currentTimeMillis() - getDismissTime(str) < ((long) i) * 3600000) {
                str1 = "展示过于频繁";
            } else {
                // A missing limit defaults to 0. Since the count is never below 0, the reminder is
                // then always suppressed.
                int i3 = RemoteConfig2.getInt(0, "Application", "Modules", "MainPageRemind", str, "DisplayCountLimitPreDay");
                if (getDailyShowCount(str) < i3) {
                    return false;
                }
                str1 = "今日展示次数上限";
            }
        }
        onReminderResult(str, str1);
        return true;
    }

    public static void recordShown(String str) {
        PrefsManager pref = PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan");
        // The dismiss time is both the last-shown time and the day marker that getDailyShowCount
        // checks.
        pref.putLong(PREF_KEY_DISMISS_TIME_PREFIX + str, System.currentTimeMillis());
        pref.putInt(PREF_KEY_DAILY_SHOW_COUNT_PREFIX + str, getDailyShowCount(str) + 1);
    }

    public static boolean isMarkedDone() {
        return PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").getBoolean(PREF_KEY_MARK_TO_DONE, false);
    }

    public static long getDismissTime(String str) {
        return PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").getLong(PREF_KEY_DISMISS_TIME_PREFIX + str, 0);
    }

    // Resets the stored count when the last dismissal was not today
    public static int getDailyShowCount(String str) {
        // This getter also writes: it clears the stored count when the day has changed.
        if (!DateUtils.isToday(getDismissTime(str))) {
            PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").putInt(PREF_KEY_DAILY_SHOW_COUNT_PREFIX + str, 0);
            return 0;
        }
        return PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").getInt(PREF_KEY_DAILY_SHOW_COUNT_PREFIX + str, 0);
    }

    public static void onReminderResult(String str, String s1) {
    }
}
