/*
 * Persists identifier strings in two private SharedPreferences files: the key "device_id" goes to
 * the file the caller names, and every other key goes to a fixed file. Arrays are stored as one
 * newline-joined string and split on newline when read back, so stored values must not contain
 * newlines. Writes use apply, so they are asynchronous.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class OpenUdidStorage extends BaseIdStore {
    public final SharedPreferences openUdidPrefs;
    public final SharedPreferences appPrefs;


    public OpenUdidStorage(Context context, String appPrefsName) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        } else {
            this.openUdidPrefs = context.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
            this.appPrefs = context.getSharedPreferences(appPrefsName, Context.MODE_PRIVATE);
        }
    }

    public final SharedPreferences getPrefs(String key) {
        return "device_id".equals(key) ? appPrefs : openUdidPrefs;
    }

    @Override
    public String[] getStoredValues(String key) {
        // A missing or empty value yields null rather than an empty array.
        String value = getPrefs(key).getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return value.split("\n");
        }
    }

    @Override
    public void removeValue(String key) {
        SharedPreferences prefs = getPrefs(key);
        // The local entry is removed only if present, but the base store's removal always runs.
        if (prefs != null && prefs.contains(key)) {
            getPrefs(key).edit().remove(key).apply();
        }
        super.removeValue(key);
    }

    @Override
    public String getValue(String key) {
        return getPrefs(key).getString(key, null);
    }


    @Override
    public void putValues(String key, String[] values) {
        // Example: {"a","b"} is stored as "a\nb". A null key, null array or empty joined string
        // writes nothing and keeps the old value.
        if (key != null && values != null) {
            String combinedValue = TextUtils.join("\n", values);
            if (!TextUtils.isEmpty(combinedValue)) {
                SharedPreferences.Editor editor = getPrefs(key).edit();
                editor.putString(key, combinedValue);
                editor.apply();
            }
        }
    }

    @Override
    public void putValue(String key, String value) {
        // A null or empty value is ignored, so the previous value is kept.
        if (!TextUtils.isEmpty(value)) {
            SharedPreferences.Editor editor = getPrefs(key).edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
}
