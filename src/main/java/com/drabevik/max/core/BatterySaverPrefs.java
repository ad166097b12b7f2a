package com.drabevik.max.core;

import android.content.Context;

/** Battery saver list page preferences, and the battery time a clean gains. */
public class BatterySaverPrefs {
    private static final String PREFS = "optimizer_battery_saver";

    /** Each stopped app gains 6 minutes. */
    public static int estimateSaveMinutes(int appCount) {
        return appCount * 6;
    }

    public static boolean shouldPlayCleanAnimation(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("PREF_KEY_PLAY_CLEAN_ANIMATION", true);
    }

    public static void setPlayCleanAnimation(Context context, boolean play) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("PREF_KEY_PLAY_CLEAN_ANIMATION", play).apply();
    }

    public static int getOptimizeCount(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("PREF_KEY_OPTIMIZE_COUNT", 0);
    }

    public static void setOptimizeCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("PREF_KEY_OPTIMIZE_COUNT", count).apply();
    }
}
