package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** The permission states the user confirmed by hand (auto-start has no system query). */
public class PermissionStateStore {

    private static final String PREFS = "optimizer_auto_start";

    public static void setAutoStartEnabled(boolean enabled) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("PREF_KEY_AUTO_START_ENABLED", enabled).apply();
    }

}
