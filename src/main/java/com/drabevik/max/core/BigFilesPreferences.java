package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/**
 * Remembers when the big-files screen was last opened.
 */
public class BigFilesPreferences {

    private static final String PREFS = "big_files_prefs";

    public static void setLastOpenTime(long time) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("last_open_time", time).apply();
    }
}
