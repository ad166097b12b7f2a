package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * Smart-locker state: whether its service listens for the screen, when the screen last went off
 * and the locker was last shown. The locker is suppressed for a while after the user dismissed it
 * (Application/Modules/SmartLock/SuppressSeconds, 30 by default), so it does not come right back.
 */
public class LockerPrefs {

    private static final String PREFS = "optimizer_smart_locker";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Always: the user's switch is read at each screen-off (shouldShowLocker), so turning it on needs no restart. */
    public static boolean isLockerEnabled() {
        return true;
    }

    public static void recordScreenOff() {
        prefs().edit().putLong("last_screen_off", System.currentTimeMillis()).apply();
    }

    public static long getLastScreenOff() {
        return prefs().getLong("last_screen_off", 0L);
    }

    public static void recordLockerShown() {
        prefs().edit().putLong("last_locker_shown", System.currentTimeMillis()).apply();
    }

    public static long getLastLockerShown() {
        return prefs().getLong("last_locker_shown", 0L);
    }

    public static void recordLockerDismissed() {
        prefs().edit().putLong("last_locker_dismissed", System.currentTimeMillis()).apply();
    }

    public static boolean isSuppressed() {
        long seconds = RemoteConfig.getInt(30, "Application", "Modules", "SmartLock", "SuppressSeconds");
        return System.currentTimeMillis() - prefs().getLong("last_locker_dismissed", 0L) < seconds * 1000L;
    }

    public static String getLockerType(Context context) {
        return "SmartLocker";
    }
}
