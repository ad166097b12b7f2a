package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news feed's city and its cache of the last news page per category.
 */
public class LocationHelper {

    private static final String PREF_FILE = "news_cache";

    /** The city for the local news tab; the app keeps none, so it is empty. */
    public static String getCity() {
        return "";
    }

    public static void saveNewsCache(String category, String newsJson) {
        HSApplication.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .edit().putString(String.valueOf(category), newsJson).apply();
    }

    /** The cached news page of the category, or null when there is none. */
    public static JSONObject getNewsCache(String category) {
        String json = HSApplication.getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getString(String.valueOf(category), null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
