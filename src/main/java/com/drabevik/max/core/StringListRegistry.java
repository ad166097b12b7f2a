/*
 * Keeps named string lists in a process-wide singleton: a ConcurrentHashMap whose values are
 * CopyOnWriteArrayLists. update adds or removes a value and creates the list on first use.
 * getValues returns a copy, so callers cannot change the stored list through it. An empty key is
 * ignored everywhere and reads return null.
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StringListRegistry {
    public static StringListRegistry sInstance;
    public final Map<String, List<String>> lists = new ConcurrentHashMap<>();

    public static StringListRegistry getInstance() {
        // Checks again inside the class lock before creating the instance.
        if (sInstance == null) {
            synchronized (StringListRegistry.class) {
                if (sInstance == null) {
                    sInstance = new StringListRegistry();
                }
            }
        }
        return sInstance;
    }

    // 获取列表，目前需要拷贝一份原始列表
    public List<String> getValues(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        List<String> l = lists.get(key);
        if (l != null) {
            return new ArrayList<>(l);
        }
        return null;
    }

    public void update(final String key, String value, boolean add) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        List<String> secureList = getOrCreateList(key);
        if (secureList != null) {
            if (add) {
                secureList.add(value);
            } else {
                // Removes only the first match. add accepts duplicates, so a value added twice
                // needs two removals. Removing under an unknown key still creates an empty list
                // for it.
                secureList.remove(value);
            }
        }
    }

    public final List<String> getOrCreateList(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // putIfAbsent keeps one list per key when callers race, and the get that follows returns
        // whichever list was stored.
        if (lists.get(key) == null) {
            ((ConcurrentHashMap<String, List<String>>) lists).putIfAbsent(key, new CopyOnWriteArrayList<String>());
        }
        return lists.get(key);
    }
}
