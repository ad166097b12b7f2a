package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

/**
 * State of the app-lock security-question prompt: how often it was shown and whether the user
 * chose to skip it. Security questions are available on every device.
 */
public class SecurityCheck {

    private static final String PREFS = "optimizer_app_lock_security_question";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isSupported() {
        return isAvailable();
    }

    /** The user skipped the setup, so the prompt is not shown again. */
    public static boolean isSetupCompleted() {
        return prefs().getBoolean("skip_enabled", false);
    }

    public static void setSkipEnabled(boolean skip) {
        prefs().edit().putBoolean("skip_enabled", skip).apply();
    }

    public static int getShownCount() {
        return prefs().getInt("shown_count", 0);
    }

    public static void markDialogShown() {
        prefs().edit().putInt("shown_count", getShownCount() + 1).apply();
    }
}
