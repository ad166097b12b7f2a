package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;

import com.tormerio.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * A named preference file (SharedPreferences). Each write notifies the content observers
 * registered for its file and key through {@link #registerObserver}.
 */
public class PreferenceHelper {

    private static final Map<String, PreferenceHelper> instances = new HashMap<>();

    private final Context context;
    private final String fileName;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context, String fileName) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PreferenceHelper helper = instances.get(fileName);
        if (helper == null || helper.context != appContext) {
            helper = new PreferenceHelper(appContext, fileName);
            instances.put(fileName, helper);
        }
        return helper;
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

    private static Uri uri(Context context, String fileName, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".preference/" + fileName + "/" + key);
    }

    /** Calls the observer whenever the key of the file is written. */
    public static void registerObserver(ContentObserver observer, String fileName, String key) {
        Context context = HSApplication.a();
        context.getContentResolver().registerContentObserver(uri(context, fileName, key), false, observer);
    }

    private void changed(String key) {
        context.getContentResolver().notifyChange(uri(context, fileName, key), null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        changed(key);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
        changed(key);
    }

    public void putIntValue(String key, int value) {
        putInt(key, value);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        changed(key);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        changed(key);
    }
}
