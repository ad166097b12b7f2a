/*
 * Abstract contract for a named preference store built on ManagedComponent: values are read
 * through typed getters, several taking a fallback value, and changed through an Editor returned
 * by edit.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;

import java.util.Set;

public abstract class PreferenceStore2 extends ManagedComponent {
    /**
     * Every method except apply returns an Editor so writes can be chained; apply ends the chain
     * and returns nothing.
     */
    public interface Editor {
        Editor putString(String key, String value);
        /**
         * Unlike putString, this takes no key, so the set is bound to whatever the implementation
         * chooses.
         */
        Editor putStringSet(Set<String> values);
        Editor putInt(String key, int ints);
        void apply();
        Editor putBoolean(String key, boolean value);
        Editor putTimestamp(long timestamp);
        Editor putDuration(long ms);
        Editor remove(String key);
        Editor removeKey(String key);
        Editor clear();
        Editor putLongKey(String key);
        Editor putIntValue(int ints);
    }

    public abstract Editor edit();

    public abstract String getHashedName(String s, String e);
    /**
     * Implementations must return a set, possibly empty, never null.
     */
    @NonNull
    public abstract Set<String> getTags();
    public abstract boolean getBooleanValue(String key, boolean defValue);
    public abstract boolean isUpdated();
    public abstract int getGeneration();
    public abstract int getIntValue(String key, int defValue);
    public abstract long getNextId();
    public abstract long getFirstVisitTime();
    public abstract boolean isEnabled();
    public abstract long getLongValue(long defValue);
    public abstract String getFormat();
    public abstract long getBytesTotal();
    public abstract int getBatchCount();
    public abstract String getCreatedAt();
    public abstract boolean isJoined();
}
