package com.drabevik.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The blocked numbers, kept in prefs under PREF_KEY_BLACK_LIST; observers hear of changes. */
public class BlacklistManager {
    private static final String PREF_KEY_BLACK_LIST = "PREF_KEY_BLACK_LIST";
    private static final List<ContentObserver> observers = new ArrayList<>();

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("call_assistant_blacklist", Context.MODE_PRIVATE);
    }

    public static List<String> getBlacklist() {
        return new ArrayList<>(prefs().getStringSet(PREF_KEY_BLACK_LIST, new HashSet<String>()));
    }

    public static void addToBlacklist(List<String> phones) {
        Set<String> numbers = new LinkedHashSet<>(prefs().getStringSet(PREF_KEY_BLACK_LIST, new HashSet<String>()));
        numbers.addAll(phones);
        prefs().edit().putStringSet(PREF_KEY_BLACK_LIST, numbers).apply();
        List<ContentObserver> current;
        synchronized (observers) {
            current = new ArrayList<>(observers);
        }
        for (ContentObserver observer : current) {
            observer.dispatchChange(false, null);
        }
    }

    /** key: the pref key watched; only the blacklist key is kept here. */
    public static void registerObserver(ContentObserver observer, String key) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(ContentObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }
}
