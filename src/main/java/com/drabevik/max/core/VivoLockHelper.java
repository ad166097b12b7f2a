package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** Remembers that Vivo's show-on-lock permission was requested and its result is pending. */
public class VivoLockHelper {

    private static final String PREFS = "vivo_lock_helper";
    private static final String KEY_SHOW_ON_LOCK_PENDING = "show_on_lock_pending";

    public static void setShowOnLockPending(boolean pending) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SHOW_ON_LOCK_PENDING, pending).apply();
    }
}
