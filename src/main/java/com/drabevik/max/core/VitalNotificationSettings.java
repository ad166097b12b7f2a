package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * Whether notifications are collected for the lock-screen list.
 */
public class VitalNotificationSettings {

    private static final String PREFS = "optimizer_vital_notification";

    public static boolean isEnabled() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
        if (!enabled) {
            VitalNotificationManager.getInstance().clear();
        }
    }
}
