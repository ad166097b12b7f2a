package com.drabevik.max.core;

import android.app.Activity;

import com.tormerio.app.framework.HSApplication;

/**
 * Keeps the exit splash from showing more often than the configured interval (minutes).
 */
public final class ExitGuard {
    private static final ExitGuard INSTANCE = new ExitGuard();

    public static ExitGuard getInstance() {
        return INSTANCE;
    }

    /**
     * True while the last exit splash is more recent than the interval; otherwise the time of this
     * one is recorded and false returned.
     */
    public boolean isBlocked(Activity activity) {
        PrefsManager prefs = PrefsManager.getInstance(HSApplication.getContext(), "optimizer_exit_splash");
        long interval = RemoteConfig2.getInt(0, "Application", "Modules", "ExitSplash", "IntervalMinutes") * 60000L;
        long now = System.currentTimeMillis();
        if (now - prefs.getLong("PREF_KEY_LAST_EXIT_SPLASH_TIME", 0) < interval) {
            return true;
        }
        prefs.putLong("PREF_KEY_LAST_EXIT_SPLASH_TIME", now);
        return false;
    }
}
