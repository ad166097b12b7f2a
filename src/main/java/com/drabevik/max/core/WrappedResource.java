package com.drabevik.max.core;

import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Util;

/**
 * Resource wrapping an {@link GifDrawable}; its size counts the raw data and the first frame.
 */
public class WrappedResource extends DrawableResource<GifDrawable> {
    public WrappedResource(GifDrawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        // Both the raw data length and the first frame's bitmap size count toward the size.
        return drawable.getData().length + Util.getBitmapByteSize(drawable.getFirstFrame());
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
