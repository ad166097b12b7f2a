package com.drabevik.max.core;

/**
 * Resource wrapping an {@link AnimatedDrawable}; its size counts the raw data and the first frame.
 */
public class WrappedResource extends DrawableResource<AnimatedDrawable> {
    public WrappedResource(AnimatedDrawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        // Both the raw data length and the first frame's bitmap size count toward the size.
        return drawable.getData().length + BitmapUtils.getBitmapSize(drawable.getFirstFrame());
    }

    @Override
    public void recycle() {
        drawable.stop();
        drawable.recycle();
    }
}
