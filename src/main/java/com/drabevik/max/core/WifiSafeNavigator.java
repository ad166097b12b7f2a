package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bridazo.test.module.wifi.wifisafe.WifiSafeHomeActivity;

/**
 * Entry of the Wi-Fi safety check: opens its home page, opens the system Wi-Fi settings, and keeps
 * the time of the last result page.
 */
public class WifiSafeNavigator {
    private static final String PREFS = "optimizer_wifi_safe";
    private static final String KEY_LAST_RESULT_TIME = "PREF_KEY_LAST_RESULT_TIME";

    /** Set once the home page has been left for the scan page, so leaving the scan goes back home. */
    private static boolean homeRequired;

    public static void start(Activity activity) {
        homeRequired = true;
        activity.startActivity(new Intent(activity, WifiSafeHomeActivity.class));
    }

    public static boolean isHomeRequired() {
        return homeRequired;
    }

    public static void connectWifi(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception ignored) {
        }
    }

    public static void setLastResultTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_RESULT_TIME, time).apply();
    }

    public static long getLastCheckTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_RESULT_TIME, 0);
    }
}
