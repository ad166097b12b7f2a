package com.drabevik.max.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** The photo checker thumbnails' Glide step after the center crop: the cropped bitmap goes on as it is. */
public class PhotoCheckerTransformation extends BitmapTransformation {

    public PhotoCheckerTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }

    @Override
    public String getId() {
        return "PhotoCheckerTransformation";
    }
}
