package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/** The trickle-charge timer points of BatteryStateMonitor, kept in the "battery_stats" preferences. */
public class BatteryStats {

    private static final String PREF_KEY_LAST_UPDATE_TIME = "PREF_KEY_LAST_UPDATE_TIME";
    private static final String PREF_KEY_CHARGE_ELAPSED_MS = "PREF_KEY_CHARGE_ELAPSED_MS";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences("battery_stats", Context.MODE_PRIVATE);
    }

    public static long getLastUpdateTime() {
        return prefs().getLong(PREF_KEY_LAST_UPDATE_TIME, 0L);
    }

    public static void saveLastUpdateTime(long time) {
        prefs().edit().putLong(PREF_KEY_LAST_UPDATE_TIME, time).apply();
    }

    public static void clearLastUpdateTime() {
        prefs().edit().remove(PREF_KEY_LAST_UPDATE_TIME).apply();
    }

    public static long getChargeElapsedMs() {
        return prefs().getLong(PREF_KEY_CHARGE_ELAPSED_MS, 0L);
    }

    public static void saveChargeElapsedMs(long elapsedMs) {
        prefs().edit().putLong(PREF_KEY_CHARGE_ELAPSED_MS, elapsedMs).apply();
    }

    public static void clearChargeElapsedMs() {
        prefs().edit().remove(PREF_KEY_CHARGE_ELAPSED_MS).apply();
    }
}
