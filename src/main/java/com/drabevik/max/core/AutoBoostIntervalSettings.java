package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * The auto booster's interval choice: 0 every time, 1 every 10 minutes, 2 every 30 minutes,
 * 3 every hour.
 */
public class AutoBoostIntervalSettings {

    private static final String PREFS = "optimizer_auto_booster";
    private static final String PREF_KEY_INTERVAL = "PREF_KEY_AUTO_BOOST_INTERVAL";

    public static void setInterval(int which) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(PREF_KEY_INTERVAL, which).apply();
    }

    public static int getInterval() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(PREF_KEY_INTERVAL, 0);
    }
}
