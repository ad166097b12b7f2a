/*
 * Holds a cache entry's key, creation date, size, and pinned and dirty flags; equality and hashing
 * depend only on the key.
 */
package com.drabevik.max.core;

import android.text.TextUtils;

import java.util.Date;

public class CacheEntry {
    public boolean pinned;
    public boolean dirty;
    public String key;
    public Date createdAt;
    public long size;

    public CacheEntry(String key, Date createdAt, long size) {
        this.key = key;
        this.createdAt = createdAt;
        this.size = size;
    }

    public String getKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        // Entries with equal keys are equal whatever their date, size or flags, and two null keys
        // also compare equal.
        return TextUtils.equals(this.key, ((CacheEntry) obj).getKey());
    }

    public Date getCreatedAt() {
        return this.createdAt;
    }

    public long getSize() {
        return this.size;
    }

    @Override
    public int hashCode() {
        // Matches equals: a null key hashes to 0, so all null-keyed entries share one bucket.
        if (this.key == null) {
            return 0;
        }
        return this.key.hashCode();
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
