package com.drabevik.max.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

/** Battery saver screen values: stored switch and click count, saved time, background colour. */
public class BatterySaverUtils {
    private static final String PREFS = "optimizer_battery_saver";

    public static boolean isPermissionSwitchChecked(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("PREF_KEY_PERMISSION_SWITCH_CHECKED", true);
    }

    public static void setPermissionSwitchChecked(Context context, boolean checked) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("PREF_KEY_PERMISSION_SWITCH_CHECKED", checked).apply();
    }

    public static int getOptimizeClickCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("PREF_KEY_OPTIMIZE_CLICK_COUNT", 0);
    }

    public static void setOptimizeClickCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("PREF_KEY_OPTIMIZE_CLICK_COUNT", count).apply();
    }

    /** Minutes of battery gained by stopping that many apps. */
    public static int getSaveTime(int appCount) {
        return BatterySaverPrefs.estimateSaveMinutes(appCount);
    }

    /** Red with many draining apps, orange with a few, blue with none. */
    public static int getBackgroundColor(Context context, int appCount) {
        int color = appCount == 0 ? R.color.point_level_blue_excellent
                : appCount < 5 ? R.color.battery_saver_orange : R.color.battery_saver_red;
        return ContextCompat.getColor(context, color);
    }
}
