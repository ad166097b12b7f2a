package com.bridazo.test.module.cpucooler;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * CPU cooler state kept in the "optimizer_cpu_cooler" preferences: whether a cool-down ran (in
 * this session), when, and when the session that cooled ended.
 */
public class CpuContentProvider {

    private static final String PREFS_NAME = "optimizer_cpu_cooler";

    private static final String PREF_KEY_COOLED = "PREF_KEY_COOLED";
    private static final String PREF_KEY_COOLING = "PREF_KEY_COOLING";
    private static final String PREF_KEY_LAST_COOL_TIME = "PREF_KEY_LAST_COOL_TIME";
    private static final String PREF_KEY_COOLED_SESSION_END_TIME = "PREF_KEY_COOLED_SESSION_END_TIME";
    private static final String PREF_KEY_TEMPERATURE_DROPPED = "PREF_KEY_TEMPERATURE_DROPPED";

    /** A cool-down counts as recent for two minutes. */
    private static final long RECENT_COOL_INTERVAL = 2 * 60 * 1000L;

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Set when the apps were stopped; counts for the current session. */
    public static void setCoolDownDone(boolean done) {
        prefs().edit().putBoolean(PREF_KEY_COOLING, done).apply();
    }

    public static void setRecentlyCooled(boolean cooled) {
        prefs().edit().putBoolean(PREF_KEY_COOLED, cooled).apply();
    }

    public static void setLastCoolDownTime(long time) {
        prefs().edit().putLong(PREF_KEY_LAST_COOL_TIME, time).apply();
    }

    public static long getLastCoolTime() {
        return prefs().getLong(PREF_KEY_LAST_COOL_TIME, 0L);
    }

    public static long getLastCleanTime() {
        return getLastCoolTime();
    }

    /** Cooled, and not longer ago than two minutes. */
    public static boolean isCooled() {
        return prefs().getBoolean(PREF_KEY_COOLED, false)
                && System.currentTimeMillis() - getLastCoolTime() < RECENT_COOL_INTERVAL;
    }

    public static boolean isCooling() {
        return isCooled();
    }

    public static boolean isCooledInCurrentSession() {
        return prefs().getBoolean(PREF_KEY_COOLING, false);
    }

    /** The cool-down screen has shown its result; the session's cool-down ends here. */
    public static void onCoolDownFinished() {
        if (isCooledInCurrentSession()) {
            prefs().edit().putBoolean(PREF_KEY_COOLING, false)
                    .putLong(PREF_KEY_COOLED_SESSION_END_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static long getCooledSessionEndTime() {
        return prefs().getLong(PREF_KEY_COOLED_SESSION_END_TIME, 0L);
    }

    public static int getTemperatureDroppedValue() {
        return prefs().getInt(PREF_KEY_TEMPERATURE_DROPPED, 0);
    }
}
