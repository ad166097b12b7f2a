package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * Remembers when the photo manager was last entered.
 */
public class SessionTimer {

    public static void setLastEnterTime(long time) {
        HSApplication.getContext().getSharedPreferences("photo_manager_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_enter_time", time).apply();
    }
}
