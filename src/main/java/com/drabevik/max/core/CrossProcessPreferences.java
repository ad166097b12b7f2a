/*
 * Stores typed settings in a named SharedPreferences file. When
 * PreferenceStore.crossProcessEnabled is set, calls on the package's default file go instead to a
 * content provider, reached with ContentProviderUtils.call and a Bundle. Local writes record the
 * value in the static memoryCache under its lock and then commit on the work handler, so reads in
 * this process see the value before the file does. Local reads check that cache first, treat the
 * memoryCache object itself as a removal marker, and skip the file once clearedFiles flags it. The
 * plain methods choose the route, and the InterProcess variants fall back to Local when
 * cross-process mode is off.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link CrossProcessPreferences} is an implementation of {@link PreferencesBase} based on
 * {@link android.content.SharedPreferences}. It maintains a in-memory cache for data consistency,
 * and uses a content provider to share the default preferences file between processes.
 */
public class CrossProcessPreferences extends PreferencesBase {

    public static final String TAG = "jw3";
    /**
     * Holds the default-file instance built by getInstance; it is volatile so the unlocked first
     * check there sees an object fully constructed by another thread.
     */
    public static volatile CrossProcessPreferences instance = null;
    // Guarded by memoryCache
    public static final Map<String, Map<String, Object>> memoryCache = new HashMap<String, Map<String, Object>>();
    /**
     * Per file name, true once clearLocal has run for that file. It is read and written only while
     * the memoryCache lock is held, and nothing in this class sets it back. From then on, local
     * reads of keys absent from the cache return the default without reading prefs.
     */
    public static final Map<String, Boolean> clearedFiles = new HashMap<String, Boolean>();


    /**
     * Application context rather than the one passed in, so the instance does not keep a
     * shorter-lived Context reachable; provider URI lookups and calls use it.
     */
    public Context context;
    /**
     * Also the key into memoryCache and clearedFiles, so every instance opened on the same name
     * shares one cache map and one cleared flag.
     */
    public String fileName;
    /**
     * Used to recognise the default file: only a fileName equal to packageName plus "_preferences"
     * is routed to the provider by the plain methods.
     */
    public String packageName;
    /**
     * Opened once in the constructor with MODE_PRIVATE. Local reads fall back to it on a cache
     * miss, and the posted tasks commit their edits to it.
     */
    public SharedPreferences prefs;
    public static String getTag() {
        return TAG;
    }

    public static SharedPreferences getPrefs(CrossProcessPreferences prefStore) {
        return prefStore.prefs;
    }

    /**
     * Returns a new instance on every call, not the singleton; local writes still reach other
     * instances with the same name through the shared memoryCache entry.
     */
    public static CrossProcessPreferences createForName(Context context, String name) {
        return new CrossProcessPreferences(context, name);
    }

    /**
     * Derives the default file name from the package, e.g. package a.b gives a.b_preferences,
     * which is the name the routing methods compare against.
     */
    public CrossProcessPreferences(Context context) {
        this.fileName = context.getPackageName() + "_preferences";
        this.packageName = context.getPackageName();
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Takes the name as given; unless it equals the package name plus "_preferences", routed calls
     * in cross-process mode warn and then run locally.
     */
    public CrossProcessPreferences(Context context, String name) {
        this.fileName = name;
        this.packageName = context.getPackageName();
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }


    /**
     * Double-checked locking on the class: the lock is taken only while instance is null, and the
     * first caller's context fixes the instance, so contexts passed later are ignored.
     */
    public static CrossProcessPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (CrossProcessPreferences.class){
                if (instance ==null){
                    instance = new CrossProcessPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Lookup order: a cached entry wins (the removal marker yields defaultValue), then a cleared
     * file yields defaultValue without touching the file, and only then is prefs read. For
     * example, after putBooleanLocal("k", true) and before its commit runs, this returns true from
     * the cache. The cast assumes the key was last cached as a Boolean.
     */
    public final boolean getBooleanLocal(String key, boolean defaultValue) {
        synchronized (memoryCache) {
            Map<String, Object> map = memoryCache.get(fileName);
            if (map != null && map.containsKey(key)) {
                Object v = map.get(key);
                // If v equals the memoryCache itself, then this is a dummy value for removed entries.
                return v == memoryCache ? defaultValue : (Boolean) v;
            } else if (Boolean.TRUE == clearedFiles.get(fileName)) {
                return defaultValue;
            }
        }
        // Reached only when nothing is cached for the key and the file is not flagged as cleared;
        // the read happens outside the lock.
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Same lookup as getBooleanLocal. For example, after removeLocal("n"), a call with
     * defaultValue 7 returns 7 even while the file still holds a value, because the cached marker
     * is found first.
     */
    public final int getIntLocal(String key, int defaultValue) {
        synchronized (memoryCache) {
            Map<String, Object> map = memoryCache.get(fileName);
            if (map != null && map.containsKey(key)) {
                Object v = map.get(key);
                return v == memoryCache ? defaultValue : (Integer) v;
            } else if (Boolean.TRUE == clearedFiles.get(fileName)) {
                return defaultValue;
            }
        }
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Same lookup; a cached value of another type, such as an Integer from putIntLocal under the
     * same key, fails the Float cast here.
     */
    public final float getFloatLocal(String key, float defaultValue) {
        synchronized (memoryCache) {
            Map<String, Object> map = memoryCache.get(fileName);
            if (map != null && map.containsKey(key)) {
                Object v = map.get(key);
                return v == memoryCache ? defaultValue : (Float) v;
            } else if (Boolean.TRUE == clearedFiles.get(fileName)) {
                return defaultValue;
            }
        }
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * Same lookup; prefs.getLong runs only on a cache miss for a file not flagged as cleared.
     */
    public final long getLongLocal(String key, long defaultValue) {
        synchronized (memoryCache) {
            Map<String, Object> map = memoryCache.get(fileName);
            if (map != null && map.containsKey(key)) {
                Object v = map.get(key);
                return v == memoryCache ? defaultValue : (Long) v;
            } else if (Boolean.TRUE == clearedFiles.get(fileName)) {
                return defaultValue;
            }
        }
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Same precedence as the getters: a cached real value gives true, the marker gives false, a
     * cleared file gives false for uncached keys, and otherwise prefs decides.
     */
    public final boolean containsLocal(String key) {
        synchronized (memoryCache) {
            Map<String, Object> map = memoryCache.get(fileName);
            if (map != null && map.containsKey(key)) {
                Object v = map.get(key);
                return v != memoryCache;
            } else if (Boolean.TRUE == clearedFiles.get(fileName)) {
                return false;
            }
        }
        return prefs.contains(key);
    }

    /**
     * A null cached by putStringLocal is returned as null rather than defaultValue, since only the
     * marker maps to the default.
     */
    public final String getStringLocal(String key, String defaultValue) {
        synchronized (memoryCache) {
            Map<String, Object> map = memoryCache.get(fileName);
            if (map != null && map.containsKey(key)) {
                Object v = map.get(key);
                return v == memoryCache ? defaultValue : (String) v;
            } else if (Boolean.TRUE == clearedFiles.get(fileName)) {
                return defaultValue;
            }
        }
        return prefs.getString(key, defaultValue);
    }

    /**
     * Creates the per-file map on first use. It takes no lock itself, so callers must hold the
     * memoryCache lock, as every caller in this class does.
     */
    public final void updateMemoryCache(String key, Object value) {
        Map<String, Object> map = memoryCache.get(fileName);
        if (map == null) {
            map = new HashMap<String, Object>();
            map.put(key, value);
            memoryCache.put(fileName, map);
        } else {
            map.put(key, value);
        }
    }

    /**
     * The caller returns as soon as the task is posted, before the commit; the START and END
     * events bracket the span between caching and committing.
     */
    public final void putBooleanLocal(final String key, final boolean value) {
        /*
         * Update memory cache before writing values to SharedPreferences,
         * in case the data written to file has not effected to others.
         */
        synchronized (memoryCache) {
            CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_START","1");
            updateMemoryCache(key, value);
        }
        CommonUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getTag();
                // commit writes on the handler's thread and its boolean result is ignored, so if
                // the write does not succeed the cache keeps a value the file lacks.
                getPrefs(CrossProcessPreferences.this).edit().putBoolean(key, value).commit();
                CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_END","1");
            }
        });
    }

    /**
     * Same two-step write as putBooleanLocal; unlike the other local setters it is not final, so a
     * subclass can override it.
     */
    public void putIntLocal(final String key, final int value) {
        /*
         * Update memory cache before writing values to SharedPreferences,
         * in case the data written to file has not effected to others.
         */
        synchronized (memoryCache) {
            CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_START","1");
            updateMemoryCache(key, value);
        }
        CommonUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getTag();
                getPrefs(CrossProcessPreferences.this).edit().putInt(key, value).commit();
                CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_END","1");
            }
        });
    }

    /**
     * Same cache-then-post sequence; the float is cached boxed as a Float, which getFloatLocal
     * casts back.
     */
    public final void putFloatLocal(final String key, final float value) {
        /*
         * Update memory cache before writing values to SharedPreferences,
         * in case the data written to file has not effected to others.
         */
        synchronized (memoryCache) {
            CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_START","1");
            updateMemoryCache(key, value);
        }
        CommonUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getTag();
                getPrefs(CrossProcessPreferences.this).edit().putFloat(key, value).commit();
                CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_END","1");
            }
        });
    }

    /**
     * Same sequence; the value is cached as a Long for getLongLocal.
     */
    public final void putLongLocal(final String key, final long value) {
        /*
         * Update memory cache before writing values to SharedPreferences,
         * in case the data written to file has not effected to others.
         */
        synchronized (memoryCache) {
            CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_START","1");
            updateMemoryCache(key, value);
        }
        CommonUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getTag();
                getPrefs(CrossProcessPreferences.this).edit().putLong(key, value).commit();
                CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_END","1");
            }
        });
    }

    /**
     * A null value is cached as null, so getStringLocal returns null and containsLocal returns
     * true. SharedPreferences, however, treats putString with null as removing the key, so after
     * the commit the file no longer has it.
     */
    public final void putStringLocal(final String key, final String value) {
        /*
         * Update memory cache before writing values to SharedPreferences,
         * in case the data written to file has not effected to others.
         */
        synchronized (memoryCache) {
            CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_START","1");
            updateMemoryCache(key, value);
        }
        CommonUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getTag();
                getPrefs(CrossProcessPreferences.this).edit().putString(key, value).commit();
                CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_END","1");
            }
        });
    }

    /**
     * Removal is recorded by storing the memoryCache map itself as the value. No setter can store
     * that object, because they take only booleans, numbers and strings, so the getters can tell
     * it apart from any real value.
     */
    public final void removeLocal(final String key) {
        /*
         * Update memory cache before removing values from SharedPreferences,
         * in case the data written to file has not effected to others.
         */
        synchronized (memoryCache) {
            CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_START","1");
            Map<String, Object> map = memoryCache.get(fileName);
            if (map == null) {
                map = new HashMap<String, Object>();
                map.put(key, memoryCache);
                memoryCache.put(fileName, map);
            } else {
                map.put(key, memoryCache);
            }
        }
        CommonUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getTag();
                // The marker is already cached, so reads in this process report the key as absent
                // even while the file still holds it.
                getPrefs(CrossProcessPreferences.this).edit().remove(key).commit();
                CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_END","1");
            }
        });
    }

    /**
     * Overwrites every cached entry with the removal marker instead of emptying the map, so cached
     * keys still read as removed. It also flags the file so uncached keys read as default. Both
     * effects outlast the posted clear, and a later local put replaces only its own key's marker.
     */
    public final void clearLocal() {
        synchronized (memoryCache) {
            CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_START","1");
            Map<String, Object> map = CrossProcessPreferences.memoryCache.get(fileName);
            if (map != null) {
                // Entry.setValue changes values during iteration without breaking it; adding or
                // removing keys inside this loop would throw ConcurrentModificationException.
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    entry.setValue(memoryCache);
                }
            }
            clearedFiles.put(fileName, true);
        }

        CommonUtils.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPrefs(CrossProcessPreferences.this).edit().clear().commit();
                CommonUtils.logEvent("ACB_SP_EVENT_OPERATE","ACB_SP_EVENT_KEY_END","1");
            }
        });
    }

    /**
     * Without cross-process mode this is removeLocal. Otherwise it sends the file name and key to
     * METHOD_REMOVE and leaves this process's memoryCache alone, so a value or marker cached here
     * stays as it is.
     */
    public void removeInterProcess(String key) {
        if (!PreferenceStore.crossProcessEnabled) {
            removeLocal(key);
            return;
        }
        PreferencesBase.warnMisuse(fileName, true, "should use remove() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_REMOVE", null, bundle);
    }

    /**
     * With cross-process mode on, the default file (e.g. a.b_preferences for package a.b) goes to
     * containsInterProcess. Any other name is passed to warnMisuse and then answered locally. With
     * the mode off, every file is answered locally.
     */
    @Override
    public boolean contains(String key) {
        if (PreferenceStore.crossProcessEnabled) {
            // Only the default preferences file is shared between processes.
            if (fileName.equals(packageName + "_preferences")) {
                return containsInterProcess(key);
            }
            PreferencesBase.warnMisuse(fileName, false, "should use containsInterProcess() instead");
        }
        return containsLocal(key);
    }

    /**
     * The value travels under EXTRA_VALUE and bypasses memoryCache, so getIntLocal may still
     * return an older cached value, while getInt on the default file reads through the provider.
     */
    @Override
    public void putIntInterProcess(String key, int value) {
        if (!PreferenceStore.crossProcessEnabled) {
            putIntLocal(key, value);
            return;
        }
        PreferencesBase.warnMisuse(fileName, true, "should use putInt() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putInt("EXTRA_VALUE", value);
        ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_PUT_INT", null, bundle);
    }

    @Override
    public void putLongInterProcess(String key, long value) {
        if (!PreferenceStore.crossProcessEnabled) {
            putLongLocal(key, value);
            return;
        }
        PreferencesBase.warnMisuse(fileName, true, "should use putLong() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putLong("EXTRA_VALUE", value);
        ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_PUT_LONG", null, bundle);
    }

    /**
     * Same routing as contains, ending in getLongInterProcess for the default file in
     * cross-process mode and in getLongLocal otherwise.
     */
    @Override
    public long getLong(String key, long defaultValue) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getLongInterProcess(key, defaultValue);
            }
            PreferencesBase.warnMisuse(fileName, false, "should use getLongInterProcess() instead");
        }
        return getLongLocal(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getStringInterProcess(key, defaultValue);
            }
            PreferencesBase.warnMisuse(fileName, false, "should use getStringInterProcess() instead");
        }
        return getStringLocal(key, defaultValue);
    }

    /**
     * Same routing; the int result comes either from the provider reply or from the local
     * cache-then-file lookup.
     */
    @Override
    public int getInt(String key, int defaultValue) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getIntInterProcess(key, defaultValue);
            }
            PreferencesBase.warnMisuse(fileName, false, "should use getIntInterProcess() instead");
        }
        return getIntLocal(key, defaultValue);
    }

    /**
     * Sends the file name, key and default to METHOD_GET_FLOAT. A null reply gives defaultValue,
     * and so does a reply without EXTRA_VALUE, through Bundle.getFloat's default.
     */
    @Override
    public float getFloatInterProcess(String key, float defaultValue) {
        if (!PreferenceStore.crossProcessEnabled) {
            return getFloatLocal(key, defaultValue);
        }
        PreferencesBase.warnMisuse(fileName, true, "should use getFloat() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putFloat("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_GET_FLOAT", null, bundle);
        if (result == null) {
            return defaultValue;
        }
        return result.getFloat("EXTRA_VALUE", defaultValue);
    }

    /**
     * Same request shape with METHOD_GET_INT; the int default is sent along and is also used for a
     * null or incomplete reply.
     */
    @Override
    public int getIntInterProcess(String key, int defaultValue) {
        if (!PreferenceStore.crossProcessEnabled) {
            return getIntLocal(key, defaultValue);
        }
        PreferencesBase.warnMisuse(fileName, true, "should use getInt() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putInt("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_GET_INT", null, bundle);
        if (result == null) {
            return defaultValue;
        }
        return result.getInt("EXTRA_VALUE", defaultValue);
    }

    /**
     * Bundle.getString with a default returns defaultValue when EXTRA_VALUE is missing or maps to
     * null, so a stored null is not reported back as null.
     */
    @Override
    public String getStringInterProcess(String key, String defaultValue) {
        if (!PreferenceStore.crossProcessEnabled) {
            return getStringLocal(key, defaultValue);
        }
        PreferencesBase.warnMisuse(fileName, true, "should use getString() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putString("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_GET_STRING", null, bundle);
        if (result == null) {
            return defaultValue;
        }
        return result.getString("EXTRA_VALUE", defaultValue);
    }

    /**
     * Same provider write as putIntInterProcess with METHOD_PUT_BOOLEAN; memoryCache in this
     * process is not updated.
     */
    @Override
    public void putBooleanInterProcess(String key, boolean value) {
        if (!PreferenceStore.crossProcessEnabled) {
            putBooleanLocal(key, value);
            return;
        }
        PreferencesBase.warnMisuse(fileName, true, "should use putBoolean() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putBoolean("EXTRA_VALUE", value);
        ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_PUT_BOOLEAN", null, bundle);
    }

    @Override
    public void putFloatInterProcess(String key, float value) {
        if (!PreferenceStore.crossProcessEnabled) {
            putFloatLocal(key, value);
            return;
        }
        PreferencesBase.warnMisuse(fileName, true, "should use putFloat() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putFloat("EXTRA_VALUE", value);
        ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_PUT_FLOAT", null, bundle);
    }

    /**
     * Routes like the other plain methods: in cross-process mode the default file is cleared
     * through the provider, and every other case runs clearLocal.
     */
    @Override
    public void clear() {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                clearInterProcess();
                return;
            }
            PreferencesBase.warnMisuse(fileName, false, "should use clearInterProcess() instead");
        }
        clearLocal();
    }

    /**
     * A null reply counts as absent, and getBoolean without a default gives false when EXTRA_VALUE
     * is missing.
     */
    @Override
    public boolean containsInterProcess(String key) {
        if (!PreferenceStore.crossProcessEnabled) {
            return containsLocal(key);
        }
        PreferencesBase.warnMisuse(fileName, true, "should use contains() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        Bundle result = ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_CONTAINS", null, bundle);
        return result != null && result.getBoolean("EXTRA_VALUE");
    }

    @Override
    public void putStringInterProcess(String key, String value) {
        if (!PreferenceStore.crossProcessEnabled) {
            putStringLocal(key, value);
            return;
        }
        PreferencesBase.warnMisuse(fileName, true, "should use putString() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putString("EXTRA_VALUE", value);
        ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_PUT_STRING", null, bundle);
    }

    /**
     * Routes to removeInterProcess for the default file in cross-process mode, and otherwise to
     * removeLocal after any warnMisuse call.
     */
    @Override
    public void remove(String key) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                removeInterProcess(key);
                return;
            }
            PreferencesBase.warnMisuse(fileName, false, "should use removeInterProcess() instead");
        }
        removeLocal(key);
    }

    /**
     * Sends only the file name to METHOD_CLEAR; unlike clearLocal it leaves memoryCache and
     * clearedFiles untouched.
     */
    public void clearInterProcess() {
        if (!PreferenceStore.crossProcessEnabled) {
            clearLocal();
            return;
        }
        PreferencesBase.warnMisuse(fileName, true, "should use clear() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_CLEAR", null, bundle);
    }

    @Override
    public void putString(String key, String value) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                putStringInterProcess(key, value);
                return;
            }
            PreferencesBase.warnMisuse(fileName, false, "should use putStringInterProcess() instead");
        }
        putStringLocal(key, value);
    }

    @Override
    public long getLongInterProcess(String key, long defaultValue) {
        if (!PreferenceStore.crossProcessEnabled) {
            return getLongLocal(key, defaultValue);
        }
        PreferencesBase.warnMisuse(fileName, true, "should use getLong() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putLong("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_GET_LONG", null, bundle);
        if (result == null) {
            return defaultValue;
        }
        return result.getLong("EXTRA_VALUE", defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getFloatInterProcess(key, defaultValue);
            }
            PreferencesBase.warnMisuse(fileName, false, "should use getFloatInterProcess() instead");
        }
        return getFloatLocal(key, defaultValue);
    }

    /**
     * Routes to putFloatInterProcess or putFloatLocal by the same default-file check as the other
     * plain setters.
     */
    @Override
    public void putFloat(String key, float value) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                putFloatInterProcess(key, value);
                return;
            }
            PreferencesBase.warnMisuse(fileName, false, "should use putFloatInterProcess() instead");
        }
        putFloatLocal(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                putIntInterProcess(key, value);
                return;
            }
            PreferencesBase.warnMisuse(fileName, false, "should use putIntInterProcess() instead");
        }
        putIntLocal(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                putBooleanInterProcess(key, value);
                return;
            }
            PreferencesBase.warnMisuse(fileName, false, "should use putBooleanInterProcess() instead");
        }
        putBooleanLocal(key, value);
    }

    /**
     * Same routing as getInt, ending in getBooleanInterProcess or getBooleanLocal.
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                return getBooleanInterProcess(key, defaultValue);
            }
            PreferencesBase.warnMisuse(fileName, false, "should use getBooleanInterProcess() instead");
        }
        return getBooleanLocal(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        if (PreferenceStore.crossProcessEnabled) {
            if (fileName.equals(packageName + "_preferences")) {
                putLongInterProcess(key, value);
                return;
            }
            PreferencesBase.warnMisuse(fileName, false, "should use putLongInterProcess() instead");
        }
        putLongLocal(key, value);
    }

    /**
     * Sends the default as EXTRA_DEFAULT_VALUE to METHOD_GET_BOOLEAN; a null reply, or one without
     * EXTRA_VALUE, gives defaultValue.
     */
    @Override
    public boolean getBooleanInterProcess(String key, boolean defaultValue) {
        if (!PreferenceStore.crossProcessEnabled) {
            return getBooleanLocal(key, defaultValue);
        }
        PreferencesBase.warnMisuse(fileName, true, "should use getBoolean() instead");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_FILE_NAME", fileName);
        bundle.putString("EXTRA_KEY", key);
        bundle.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);
        Bundle result = ContentProviderUtils.call(context, PreferenceStore.getProviderUri(context), "METHOD_GET_BOOLEAN", null, bundle);
        if (result == null) {
            return defaultValue;
        }
        return result.getBoolean("EXTRA_VALUE", defaultValue);
    }

}
