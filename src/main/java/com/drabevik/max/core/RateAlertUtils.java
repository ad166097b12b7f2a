package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/** How many times the rate alert was shown, and when it was shown last. */
public class RateAlertUtils {

    private static final String PREFS = "rate_alert";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getShowCount() {
        return prefs().getInt("show_count", 0);
    }

    public static void setShowCount(int count) {
        prefs().edit().putInt("show_count", count).apply();
    }

    public static void markShown() {
        prefs().edit().putLong("last_show_time", System.currentTimeMillis()).apply();
    }
}
