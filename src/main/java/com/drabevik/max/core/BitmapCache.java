package com.drabevik.max.core;

import android.graphics.Bitmap;

/**
 * Bitmap cache keyed by string.
 */
public interface BitmapCache {
    Bitmap get(String key);

    int maxSize();

    void put(String key, Bitmap bitmap);

    int size();
}
