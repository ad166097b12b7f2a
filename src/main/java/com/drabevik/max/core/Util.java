package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** Small helpers of the photo cleaner screens. */
public class Util {

    private static final String PREFS = "photo_cleaner";

    /** Remembers when the photo cleaner was last opened. */
    public static void recordTime(long time) {
        HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("last_open_time", time).apply();
    }
}
