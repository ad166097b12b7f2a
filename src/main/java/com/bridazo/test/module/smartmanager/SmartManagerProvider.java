package com.bridazo.test.module.smartmanager;

import android.content.Context;

import com.drabevik.max.core.RemindManager;

/**
 * Smart manager settings: whether its reminders are on, and the last security risk level found
 * (0..3) that the security popup shows.
 */
public class SmartManagerProvider {

    private static final String PREFS = "optimizer_smart_manager";
    private static final String KEY_ENABLED = "smart_manager_enabled";
    private static final String KEY_RISK = "security_risk_level";

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }

    /** Turns the smart manager on or off, and with it the daily reminder alarm. */
    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
        RemindManager.getInstance().updateRemindAlarm();
    }

    public static int getSecurityRiskLevel(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_RISK, 0);
    }

    public static void setSecurityRiskLevel(Context context, int level) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_RISK, level).apply();
    }
}
