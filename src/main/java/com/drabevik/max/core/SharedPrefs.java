package com.drabevik.max.core;

import android.content.Context;

/** Another name of {@link PrefsManager}. */
public class SharedPrefs extends PrefsManager {

    public SharedPrefs(Context context, String fileName) {
        super(context, fileName);
    }

    public static SharedPrefs getInstance(Context context, String fileName) {
        return new SharedPrefs(context, fileName);
    }

    public static SharedPrefs get(Context context, String fileName) {
        return getInstance(context, fileName);
    }
}
