package com.drabevik.max.core;

import android.content.Context;

/** Another name of {@link PrefsManager}, under which part of the code calls it. */
public class PreferenceHelper extends PrefsManager {

    private PreferenceHelper(Context context, String fileName) {
        super(context, fileName);
    }

    public static PreferenceHelper getInstance(Context context, String fileName) {
        return new PreferenceHelper(context, fileName);
    }

    public static PreferenceHelper create(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceHelper get(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceHelper getPreferences(Context context, String fileName) {
        return getInstance(context, fileName);
    }
}
