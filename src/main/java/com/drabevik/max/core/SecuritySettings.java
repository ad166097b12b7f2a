package com.drabevik.max.core;

import android.content.Context;

/** The security module's settings. */
public class SecuritySettings {

    private static final String PREFS = "optimizer_security_settings";
    private static final String KEY_AUTO_UPDATE = "PREF_KEY_SECURITY_AUTO_UPDATE";

    /** Whether the virus database updates by itself over Wi-Fi (on unless switched off). */
    public static boolean isSecurityAutoUpdate() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AUTO_UPDATE, true);
    }

    public static void setSecurityAutoUpdate(boolean enabled) {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AUTO_UPDATE, enabled).apply();
    }
}
