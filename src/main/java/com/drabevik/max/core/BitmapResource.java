/*
 * A Glide Resource that wraps a non-null bitmap together with the pool it goes back to. wrapOrNull
 * turns a null bitmap into a null result instead of throwing, and getSize reports the bitmap's
 * byte size. recycle returns the bitmap to the pool.
 */
package com.drabevik.max.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;

import android.graphics.Bitmap;

public class BitmapResource implements Resource<Bitmap> {
    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public static BitmapResource wrapOrNull(Bitmap bitmap, BitmapPool bitmapPool) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapResource(bitmap, bitmapPool);
    }

    public BitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        if (bitmapPool == null) {
            throw new NullPointerException("BitmapPool must not be null");
        }
        this.bitmap = bitmap;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public int getSize() {
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }

    @Override
    public void recycle() {
        // When put returns false, the pool did not keep the bitmap, so it is recycled here to free
        // its memory.
        if (!bitmapPool.put(bitmap)) {
            bitmap.recycle();
        }
    }
}
