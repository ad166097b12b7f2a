package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/** One named SharedPreferences file, with getters and setters that write at once (apply). */
public class PrefsManager {

    // SharedPreferences keeps its listeners weakly; these keep the registered ones alive.
    private static final List<SharedPreferences.OnSharedPreferenceChangeListener> LISTENERS = new ArrayList<>();

    public final SharedPreferences prefs;

    public PrefsManager(Context context, String fileName) {
        prefs = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context context, String fileName) {
        return new PrefsManager(context, fileName);
    }

    public static PrefsManager get(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PrefsManager getPrefs(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PrefsManager getPreferences(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PrefsManager getPreferenceStore(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PrefsManager create(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PrefsManager open(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    /** Calls the observer's onChange whenever the key of the file changes. */
    public static void registerObserver(final ContentObserver observer, String fileName, final String key) {
        SharedPreferences.OnSharedPreferenceChangeListener listener = (sp, changedKey) -> {
            if (key.equals(changedKey)) {
                observer.dispatchChange(false, null);
            }
        };
        synchronized (LISTENERS) {
            LISTENERS.add(listener);
        }
        HSApplication.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putBooleanValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setBooleanValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
