/*
 * A process-wide static registry of ids and per-id boolean flags, built on concurrent collections
 * so that any thread can call it. Only positive ids are stored or looked up; zero or negative ids
 * are ignored, and queries for them return false. The flag map holds two independent key spaces:
 * the plain decimal id for "flagged" and "un" plus the id for "unmarked". For example, id 42 uses
 * "42" and "un42", so one id can hold both flags. No method here removes flag entries.
 */
package com.drabevik.max.core;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class IdRegistry {
    /**
     * CopyOnWriteArraySet copies its array on each add or remove, so it suits a set that is read
     * far more often than it is changed.
     */
    public static final Set<Long> idSet = new CopyOnWriteArraySet<>();
    public static final Map<String, Boolean> flagMap = new ConcurrentHashMap<>();

    public static void addId(long id) {
        if (id > 0) {
            idSet.add(id);
        }
    }

    public static boolean containsId(long id) {
        if (id > 0) {
            return idSet.contains(id);
        }
        return false;
    }

    public static void removeId(long id) {
        if (id > 0) {
            idSet.remove(id);
        }
    }

    public static void markFlagged(long id) {
        if (id > 0) {
            flagMap.put(id + "", true);
        }
    }

    public static boolean isFlagged(long id) {
        if (id > 0) {
            Boolean flagged = flagMap.get(id + "");
            // An absent key counts as not flagged.
            return flagged != null && flagged;
        }
        return false;
    }

    public static boolean isUnmarked(long id) {
        if (id > 0) {
            Boolean unmarked = flagMap.get("un" + id);
            return unmarked != null && unmarked;
        }
        return false;
    }

    public static void markUnmarked(long id) {
        if (id > 0) {
            flagMap.put("un" + id, true);
        }
    }
}
