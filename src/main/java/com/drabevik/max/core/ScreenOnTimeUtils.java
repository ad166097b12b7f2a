package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Screen-on bookkeeping: when the screen last came on, today's summed screen-on time, and whether
 * the app's own lock screen (smart locker) is showing.
 */
public class ScreenOnTimeUtils {

    private static final String PREFS = "optimizer_screen_on_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getScreenOnTime(Context context) {
        return prefs(context).getLong("screen_on_time", 0L);
    }

    public static void setScreenOnTime(Context context, long time) {
        prefs(context).edit().putLong("screen_on_time", time).apply();
    }

    public static long getTodayScreenOnDuration(Context context) {
        return prefs(context).getLong("today_screen_on_duration", 0L);
    }

    public static void setTodayScreenOnDuration(Context context, long duration) {
        prefs(context).edit().putLong("today_screen_on_duration", duration).apply();
    }

    public static boolean isLockScreenShowing(Context context) {
        return prefs(context).getBoolean("lock_screen_showing", false);
    }

    public static void setLockScreenShowing(Context context, boolean showing) {
        prefs(context).edit().putBoolean("lock_screen_showing", showing).apply();
    }
}
