/*
 * Decides whether a named reminder may be shown and records each showing, keeping a per-reminder
 * show time and daily count in the "optimizer_pre_scan" preferences. isReminderSuppressed checks,
 * in this order: a new user who has not reached done, a master remote-config switch, the
 * reminder's own switch, a minimum interval since the last showing, and a daily limit. Callers
 * then call recordShown when they display the reminder, and markDone lifts the new-user block.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

public class PreScanReminder {
    private static final String PREF_KEY_MARK_TO_DONE = "PREF_KEY_MARK_TO_DONE";
    private static final String PREF_KEY_DISMISS_TIME_PREFIX = "PREF_KEY_DISMISS_TIME_PREFIX_";
    private static final String PREF_KEY_DAILY_SHOW_COUNT_PREFIX = "PREF_KEY_DAILY_SHOW_COUNT_PREFIX_";

    public static void markDone() {
        PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").putBoolean(PREF_KEY_MARK_TO_DONE, true);
    }

    // Returns true when the reminder must be suppressed, reporting the reason
    public static boolean isReminderSuppressed(String reminderName) {
        String reason;
        // Each failing check sets a reason and falls through to onReminderResult; only passing all
        // five checks returns false, and that path reports nothing.
        if (DeviceUtils2.isNewUser() && !isMarkedDone()) {
            reason = "新用户没有进过done";
        } else if (!RemoteConfig2.getBoolean(false, "Application", "Modules", "MainPageRemind", "Enable")) {
            reason = "MainPageRemind总开关 关";
        } else if (!RemoteConfig2.getBoolean(false, "Application", "Modules", "MainPageRemind", reminderName, "Enable")) {
            reason = "config 关";
        } else {
            int intervalHours = RemoteConfig2.getInt(0, "Application", "Modules", "MainPageRemind", reminderName, "TimeIntervalInHour");
            // Hours are widened to long before multiplying, so 1000 hours (3.6e9 ms) does not
            // overflow int. Example: an interval of 4 and a showing 3 hours ago means suppression,
            // while an unset interval reads as 0 and lets any later time pass.
            if (System.currentTimeMillis() - getDismissTime(reminderName) < ((long) intervalHours) * 3600000) {
                reason = "展示过于频繁";
            } else {
                int dailyLimit = RemoteConfig2.getInt(0, "Application", "Modules", "MainPageRemind", reminderName, "DisplayCountLimitPreDay");
                // An unset limit reads as 0, and no count is below 0, so in that case the reminder
                // is suppressed.
                if (getDailyShowCount(reminderName) < dailyLimit) {
                    return false;
                }
                reason = "今日展示次数上限";
            }
        }
        onReminderResult(reminderName, reason);
        return true;
    }

    public static void recordShown(String reminderName) {
        PrefsManager pref = PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan");
        // The time is written before the count is read, so getDailyShowCount sees today's time and
        // returns the stored count without applying its reset.
        pref.putLong(PREF_KEY_DISMISS_TIME_PREFIX + reminderName, System.currentTimeMillis());
        pref.putInt(PREF_KEY_DAILY_SHOW_COUNT_PREFIX + reminderName, getDailyShowCount(reminderName) + 1);
    }

    public static boolean isMarkedDone() {
        return PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").getBoolean(PREF_KEY_MARK_TO_DONE, false);
    }

    public static long getDismissTime(String reminderName) {
        return PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").getLong(PREF_KEY_DISMISS_TIME_PREFIX + reminderName, 0);
    }

    // Resets the stored count when the last dismissal was not today
    public static int getDailyShowCount(String reminderName) {
        if (!DateUtils.isToday(getDismissTime(reminderName))) {
            PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").putInt(PREF_KEY_DAILY_SHOW_COUNT_PREFIX + reminderName, 0);
            return 0;
        }
        return PrefsManager.get(HSApplication.getContext(), "optimizer_pre_scan").getInt(PREF_KEY_DAILY_SHOW_COUNT_PREFIX + reminderName, 0);
    }

    public static void onReminderResult(String reminderName, String reason) {
    }
}
