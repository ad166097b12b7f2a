package com.bridazo.test.module.batterysaver;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Battery saver state kept in the "optimizer_battery_saver" preferences: optimize/scan/clean
 * times, the saved-time text of the last optimization, and the packages the user ticked or
 * ignored in the app list.
 */
public class BatterySaverContentProvider {

    private static final String PREFS_NAME = "optimizer_battery_saver";

    private static final String PREF_KEY_OPTIMIZED = "PREF_KEY_OPTIMIZED";
    private static final String PREF_KEY_RESULT_PENDING = "PREF_KEY_RESULT_PENDING";
    private static final String PREF_KEY_LAST_OPTIMIZE_TIME = "PREF_KEY_LAST_OPTIMIZE_TIME";
    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";
    private static final String PREF_KEY_OPTIMIZED_SESSION_END_TIME = "PREF_KEY_OPTIMIZED_SESSION_END_TIME";
    private static final String PREF_KEY_DETAIL_PAGE_LEAVE_TIME = "PREF_KEY_DETAIL_PAGE_LEAVE_TIME";
    private static final String PREF_KEY_SAVED_TIME = "PREF_KEY_SAVED_TIME";
    private static final String PREF_KEY_SELECTED_PACKAGES = "PREF_KEY_SELECTED_PACKAGES";
    private static final String PREF_KEY_IGNORED_PACKAGES = "PREF_KEY_IGNORED_PACKAGES";

    /** An optimization counts as active for two minutes. */
    private static final long ACTIVE_INTERVAL = 2 * 60 * 1000L;

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setOptimized(boolean optimized) {
        prefs().edit().putBoolean(PREF_KEY_OPTIMIZED, optimized).apply();
    }

    public static void setCleanDone(boolean done) {
        setOptimized(done);
    }

    public static void setCleaned(boolean cleaned) {
        setOptimized(cleaned);
    }

    public static boolean isOptimizedInCurrentSession() {
        return prefs().getBoolean(PREF_KEY_OPTIMIZED, false);
    }

    /** Optimized, and not longer ago than two minutes. */
    public static boolean isActive() {
        return isOptimizedInCurrentSession() && System.currentTimeMillis() - getLastOptimizeTime() < ACTIVE_INTERVAL;
    }

    public static void setResultPending(boolean pending) {
        prefs().edit().putBoolean(PREF_KEY_RESULT_PENDING, pending).apply();
    }

    public static void setLastOptimizeTime(long time) {
        prefs().edit().putLong(PREF_KEY_LAST_OPTIMIZE_TIME, time).apply();
    }

    public static void setLastCleanTime(long time) {
        setLastOptimizeTime(time);
    }

    public static long getLastOptimizeTime() {
        return prefs().getLong(PREF_KEY_LAST_OPTIMIZE_TIME, 0L);
    }

    public static long getLastCleanTime() {
        return getLastOptimizeTime();
    }

    public static void setLastScanTime(long time) {
        prefs().edit().putLong(PREF_KEY_LAST_SCAN_TIME, time).apply();
    }

    public static long getLastScanTime() {
        return prefs().getLong(PREF_KEY_LAST_SCAN_TIME, 0L);
    }

    public static long getOptimizedSessionEndTime() {
        return prefs().getLong(PREF_KEY_OPTIMIZED_SESSION_END_TIME, 0L);
    }

    public static void setDetailPageLeaveTime(long time) {
        prefs().edit().putLong(PREF_KEY_DETAIL_PAGE_LEAVE_TIME, time).apply();
    }

    public static void setSavedTime(String savedTime) {
        prefs().edit().putString(PREF_KEY_SAVED_TIME, savedTime).apply();
    }

    public static void setSavedTimeText(String savedTime) {
        setSavedTime(savedTime);
    }

    public static String getSavedTime() {
        return prefs().getString(PREF_KEY_SAVED_TIME, "");
    }

    public static List<String> getSelectedPackages() {
        return new ArrayList<>(prefs().getStringSet(PREF_KEY_SELECTED_PACKAGES, new HashSet<>()));
    }

    public static List<String> getIgnoredPackages() {
        return new ArrayList<>(prefs().getStringSet(PREF_KEY_IGNORED_PACKAGES, new HashSet<>()));
    }

    public static void addSelectedPackage(String packageName) {
        edit(PREF_KEY_SELECTED_PACKAGES, packageName, true);
    }

    public static void removeSelectedPackage(String packageName) {
        edit(PREF_KEY_SELECTED_PACKAGES, packageName, false);
    }

    public static void addIgnoredPackage(String packageName) {
        edit(PREF_KEY_IGNORED_PACKAGES, packageName, true);
    }

    public static void removeIgnoredPackage(String packageName) {
        edit(PREF_KEY_IGNORED_PACKAGES, packageName, false);
    }

    private static void edit(String key, String packageName, boolean add) {
        Set<String> set = new HashSet<>(prefs().getStringSet(key, new HashSet<>()));
        if (add) {
            set.add(packageName);
        } else {
            set.remove(packageName);
        }
        prefs().edit().putStringSet(key, set).apply();
    }
}
