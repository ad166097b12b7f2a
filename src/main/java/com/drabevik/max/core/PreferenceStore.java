/*
 * Declares a key-value preference API and chooses the store that backs it. getInstance returns a
 * SharedPreferenceStore while useSharedPreference is true and a CrossProcessPreferences otherwise,
 * with a named variant for separate stores. The static helpers let callers watch single keys
 * through the content resolver: registerObserver builds a per-key URI from the provider's base
 * URI, which getUri fetches once and keeps in cachedUri.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import net.vallara.common.preference.PreferenceProvider;

public abstract class PreferenceStore {
    public abstract void putInt(String key, int value);
    public abstract void putIntValue(String key, int value);
    public abstract void putLong(String key, long value);
    public abstract long getLong(String key, long defValue);
    public abstract String getString(String key, String defValue);
    public abstract int getInt(String key, int defValue);
    public abstract float getFloat(String key, float defValue);
    public abstract int getIntWithDefault(String key, int defValue);
    public abstract String getStringWithDefault(String key, String defValue);

    public abstract long getLongValue(String key, long defValue);
    public abstract float getFloatValue(String key, float defValue);

    public abstract void putFloat(String key, float value);
    public abstract void putFloatValue(String key, float value);
    public abstract void putBooleanValue(String key, boolean value);
    public abstract boolean getBooleanValue(String key, boolean defValue);
    public abstract void putLongValue(String key, long value);
    public abstract void remove(String key);
    public abstract void commit();
    public abstract void putBoolean(String key, boolean value);
    public abstract boolean getBoolean(String key);
    public abstract boolean getBooleanOrDefault(String key, boolean defValue);
    public abstract boolean contains(String key);
    public abstract void putString(String key, String value);
    public abstract void setString(String key, String value);

    public static boolean providerEnabled = true;
    /**
     * Read on each getInstance call, so changing it affects later callers only; instances already
     * returned keep their implementation.
     */
    public static boolean useSharedPreference = true;

    public static Uri cachedUri = null;
    public static Uri getUri(Context context){
        // The base URI is fetched on first use and reused for every later observer.
        if(cachedUri == null){
            cachedUri = PreferenceProvider.w(context);
        }
        return cachedUri;
    }

    public static void registerObserver(Context context, ContentObserver observer, String category, String key) {
        // Builds base/category/key, e.g. base + "/Main/count"; passing false means changes to URIs
        // below that path are not reported.
        context.getContentResolver().registerContentObserver(Uri.parse(getUri(context).toString() + "/" + category + "/" + key), false, observer);
    }
    public static void unregisterObserver(Context context, ContentObserver observer){
        // Any exception from the resolver is swallowed, so callers can unregister without checking
        // the observer's state first.
        try {
            context.getContentResolver().unregisterContentObserver(observer);
        }catch (Exception e){
        }

    }
    public static PreferenceStore getInstance(Context ctx){
        if (useSharedPreference) {
            return SharedPreferenceStore.getInstance(ctx);
        } else {
            return CrossProcessPreferences.getInstance(ctx);
        }

    }

    public static PreferenceStore getInstance(Context ctx, String name){
        if (useSharedPreference) {
            return SharedPreferenceStore.getInstance(ctx, name);
        } else {
            return CrossProcessPreferences.getInstance(ctx, name);
        }
    }
}
