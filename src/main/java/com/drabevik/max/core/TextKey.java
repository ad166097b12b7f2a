/*
 * Wraps a string as a key whose equality and hash come from the string alone. of() returns the
 * shared EMPTY for a null or empty input and reuses recently created instances from a small cache.
 * Evicting an entry only costs a new, equal instance, so results stay correct.
 */
package com.drabevik.max.core;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class TextKey {

    public static final TextKey EMPTY = new TextKey("");

    /**
     * Holds at most five entries. An evicted value is rebuilt as a new instance, so callers must
     * compare with equals, not ==.
     */
    public static final LruCache<String, TextKey> cache = new LruCache<>(5);

    @NonNull
    public final String value;

    /**
     * Builds a new instance directly, bypassing both the cache and EMPTY.
     */
    public TextKey(@NonNull String internal) {
        this.value = internal;
    }

    public static TextKey of(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return EMPTY;
        }
        TextKey result = cache.get(value);
        if (result == null) {
            result = new TextKey(value);
            cache.put(value, result);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof TextKey) {
            return value.equals(((TextKey) o).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @NonNull
    public String getValue() {
        return value;
    }
}
