package com.bridazo.test.module.memoryboost.normalboost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Memory boost state kept in the "optimizer_normal_boost" preferences: boost counts and times,
 * the last freed size, the session state, and the apps the user ticked (always stopped) or
 * unticked (always kept) in the boost lists.
 */
public class NormalBoostProvider {

    private static final String PREFS_NAME = "optimizer_normal_boost";

    private static final String PREF_KEY_BOOST_COUNT = "PREF_KEY_BOOST_COUNT";
    private static final String PREF_KEY_BOOSTED_ONCE = "PREF_KEY_BOOSTED_ONCE";
    private static final String PREF_KEY_RECENTLY_BOOSTED = "PREF_KEY_RECENTLY_BOOSTED";
    private static final String PREF_KEY_LAST_BOOST_TIME = "PREF_KEY_LAST_BOOST_TIME";
    private static final String PREF_KEY_LAST_BOOST_SIZE = "PREF_KEY_LAST_BOOST_SIZE";
    private static final String PREF_KEY_LAST_BOOST_APPS = "PREF_KEY_LAST_BOOST_APPS";
    private static final String PREF_KEY_MEMORY_BEFORE_BOOST = "PREF_KEY_MEMORY_BEFORE_BOOST";
    private static final String PREF_KEY_BOOSTING = "PREF_KEY_BOOSTING";
    private static final String PREF_KEY_BOOSTED_SESSION_END_TIME = "PREF_KEY_BOOSTED_SESSION_END_TIME";
    private static final String PREF_KEY_SESSION_STATE = "PREF_KEY_SESSION_STATE";
    private static final String PREF_KEY_RESULT_SHOWN = "PREF_KEY_RESULT_SHOWN";
    private static final String PREF_KEY_SELECTED_APPS = "PREF_KEY_SELECTED_APPS";
    private static final String PREF_KEY_UNSELECTED_APPS = "PREF_KEY_UNSELECTED_APPS";

    /** A boost counts as recent for the memory module's clean expire time, 120 s. */
    private static final long RECENT_BOOST_INTERVAL = 120 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(HSApplication.getContext());
    }

    public static int getBoostCount() {
        return prefs().getInt(PREF_KEY_BOOST_COUNT, 0);
    }

    public static void setBoostCount(int count) {
        prefs().edit().putInt(PREF_KEY_BOOST_COUNT, count).apply();
    }

    public static void setBoostedOnce(boolean boosted) {
        prefs().edit().putBoolean(PREF_KEY_BOOSTED_ONCE, boosted).apply();
    }

    public static void setRecentlyBoosted(boolean boosted) {
        prefs().edit().putBoolean(PREF_KEY_RECENTLY_BOOSTED, boosted).apply();
    }

    public static void setBoostFlag(boolean boosted) {
        setRecentlyBoosted(boosted);
    }

    public static void setMemoryBoosted(boolean boosted) {
        setRecentlyBoosted(boosted);
    }

    /** Boosted, and the boost is not older than the clean expire time. */
    public static boolean isRecentlyBoosted() {
        return prefs().getBoolean(PREF_KEY_RECENTLY_BOOSTED, false)
                && System.currentTimeMillis() - getLastBoostTime() <= RECENT_BOOST_INTERVAL;
    }

    public static boolean isBoosted() {
        return isRecentlyBoosted();
    }

    public static boolean isBoostActive() {
        return isRecentlyBoosted();
    }

    /** Stamps the boost time; the boost also counts for the current session. */
    public static void updateLastBoostTime() {
        prefs().edit().putLong(PREF_KEY_LAST_BOOST_TIME, System.currentTimeMillis())
                .putBoolean(PREF_KEY_BOOSTING, true).apply();
    }

    public static long getLastBoostTime() {
        return prefs().getLong(PREF_KEY_LAST_BOOST_TIME, 0L);
    }

    public static long getLastCleanTime() {
        return getLastBoostTime();
    }

    public static void setLastBoostSize(long size) {
        prefs().edit().putLong(PREF_KEY_LAST_BOOST_SIZE, size).apply();
    }

    public static void setLastBoostApps(int count) {
        prefs().edit().putInt(PREF_KEY_LAST_BOOST_APPS, count).apply();
    }

    public static int getBoostedApps() {
        return prefs().getInt(PREF_KEY_LAST_BOOST_APPS, 0);
    }

    /** The last freed size as a percent of total memory. */
    public static int getLastCleanResultPercent() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) HSApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return Math.round(prefs().getLong(PREF_KEY_LAST_BOOST_SIZE, 0L) * 100f / info.totalMem);
    }

    public static void setMemoryBeforeBoost(long usedMemory) {
        prefs().edit().putLong(PREF_KEY_MEMORY_BEFORE_BOOST, usedMemory).apply();
    }

    public static long getBoostedMemory() {
        return prefs().getLong(PREF_KEY_MEMORY_BEFORE_BOOST, 0L);
    }

    public static void setBoosting(boolean boosting) {
        prefs().edit().putBoolean(PREF_KEY_BOOSTING, boosting).apply();
    }

    public static boolean isBoosting() {
        return prefs().getBoolean(PREF_KEY_BOOSTING, false);
    }

    public static boolean isBoostedInCurrentSession() {
        return isBoosting();
    }

    /** Called at the end of a session in which a boost ran. */
    public static void markBoostFinished() {
        prefs().edit().putLong(PREF_KEY_BOOSTED_SESSION_END_TIME, System.currentTimeMillis()).apply();
    }

    public static long getBoostedSessionEndTime() {
        return prefs().getLong(PREF_KEY_BOOSTED_SESSION_END_TIME, 0L);
    }

    public static void setSessionState(int state) {
        prefs().edit().putInt(PREF_KEY_SESSION_STATE, state).apply();
    }

    public static void markResultShown() {
        prefs().edit().putBoolean(PREF_KEY_RESULT_SHOWN, true).apply();
    }

    public static List<String> getSelectedApps(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(PREF_KEY_SELECTED_APPS, new HashSet<>()));
    }

    public static List<String> getUnselectedApps(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(PREF_KEY_UNSELECTED_APPS, new HashSet<>()));
    }

    public static void addSelectedApp(Context context, String packageName) {
        edit(context, PREF_KEY_SELECTED_APPS, packageName, true);
    }

    public static void removeSelectedApp(Context context, String packageName) {
        edit(context, PREF_KEY_SELECTED_APPS, packageName, false);
    }

    public static void addUnselectedApp(Context context, String packageName) {
        edit(context, PREF_KEY_UNSELECTED_APPS, packageName, true);
    }

    public static void removeUnselectedApp(Context context, String packageName) {
        edit(context, PREF_KEY_UNSELECTED_APPS, packageName, false);
    }

    /** Apps the user unticked: boosts keep them. */
    public static List<String> getKeepList(Context context) {
        return getUnselectedApps(context);
    }

    /** Apps the user ticked: boosts stop them even where a rule would keep them. */
    public static List<String> getBlockList(Context context) {
        return getSelectedApps(context);
    }

    private static void edit(Context context, String key, String packageName, boolean add) {
        Set<String> set = new HashSet<>(prefs(context).getStringSet(key, new HashSet<>()));
        if (add) {
            set.add(packageName);
        } else {
            set.remove(packageName);
        }
        prefs(context).edit().putStringSet(key, set).apply();
    }
}
