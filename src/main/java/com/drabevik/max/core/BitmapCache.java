package com.drabevik.max.core;

import android.graphics.Bitmap;

/**
 * Bitmap cache keyed by string.
 */
public interface BitmapCache {
    Bitmap get(String str);

    int maxSize();

    void put(String str, Bitmap bitmap);

    int size();
}
