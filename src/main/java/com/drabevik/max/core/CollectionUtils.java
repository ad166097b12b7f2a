package com.drabevik.max.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads typed values from nested config maps by a key path (falling back to the caller's default),
 * and a few list helpers.
 */
public class CollectionUtils {

    /** The value at the key path through nested maps, or null. */
    private static Object find(Map<String, ?> map, String... path) {
        Object current = map;
        for (String key : path) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> getMap(Map<String, ?> map, String... path) {
        Object value = find(map, path);
        return value instanceof Map ? (Map<K, V>) value : Collections.<K, V>emptyMap();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Map<String, ?> map, String... path) {
        Object value = find(map, path);
        return value instanceof List ? (List<T>) value : Collections.<T>emptyList();
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = find(map, path);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /** The string at the key path, or null when there is none. */
    public static String findString(Map<String, ?> map, String... path) {
        Object value = find(map, path);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Object value = find(map, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = find(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getFloat(Map<String, ?> map, float defaultValue, String... path) {
        Object value = find(map, path);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? defaultValue : Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** A new list with the elements in reverse order. */
    public static <T> List<T> reversed(List<T> list) {
        List<T> result = new ArrayList<>(list);
        Collections.reverse(result);
        return result;
    }

    /** A new list with the elements sorted by the comparator. */
    public static <T> List<T> sortedWith(Collection<T> items, java.util.Comparator<? super T> comparator) {
        List<T> result = new ArrayList<>(items);
        Collections.sort(result, comparator);
        return result;
    }
}
