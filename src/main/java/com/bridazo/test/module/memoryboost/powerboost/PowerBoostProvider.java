package com.bridazo.test.module.memoryboost.powerboost;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * Power boost state kept in the "optimizer_power_boost" preferences: whether a boost ran in this
 * session, whether its result is still shown, its time and the memory it released.
 */
public class PowerBoostProvider {

    private static final String PREFS_NAME = "optimizer_power_boost";

    private static final String PREF_KEY_BOOSTING = "PREF_KEY_BOOSTING";
    private static final String PREF_KEY_SHOW_RESULT = "PREF_KEY_SHOW_RESULT";
    private static final String PREF_KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final String PREF_KEY_CLEANED_TOTAL = "PREF_KEY_CLEANED_TOTAL";
    private static final String PREF_KEY_MEMORY_RELEASED = "PREF_KEY_MEMORY_RELEASED";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Set when a clean completes; the session end stamps the boost time from it. */
    public static void setBoostFlag(boolean boosting) {
        prefs().edit().putBoolean(PREF_KEY_BOOSTING, boosting).apply();
    }

    public static void setBoosting(boolean boosting) {
        setBoostFlag(boosting);
    }

    public static boolean isBoostFlagSet() {
        return prefs().getBoolean(PREF_KEY_BOOSTING, false);
    }

    public static boolean isBoosting() {
        return isBoostFlagSet();
    }

    public static void setShowResult(boolean show) {
        prefs().edit().putBoolean(PREF_KEY_SHOW_RESULT, show).apply();
    }

    public static void setBoostedRecently(boolean boosted) {
        setShowResult(boosted);
    }

    public static boolean isShowResult() {
        return prefs().getBoolean(PREF_KEY_SHOW_RESULT, false);
    }

    public static void setLastBoostTime(long time) {
        prefs().edit().putLong(PREF_KEY_LAST_BOOST_TIME, time).apply();
    }

    public static void setLastCleanTime(long time) {
        setLastBoostTime(time);
    }

    public static long getLastBoostTime() {
        return prefs().getLong(PREF_KEY_LAST_BOOST_TIME, 0L);
    }

    public static void setCleanedTotal(long size) {
        prefs().edit().putLong(PREF_KEY_CLEANED_TOTAL, size).apply();
    }

    public static void setMemoryReleased(long size) {
        prefs().edit().putLong(PREF_KEY_MEMORY_RELEASED, size).apply();
    }

    /** The memory released by the last boost, in bytes. */
    public static long getBoostPercent() {
        return prefs().getLong(PREF_KEY_MEMORY_RELEASED, 0L);
    }
}
