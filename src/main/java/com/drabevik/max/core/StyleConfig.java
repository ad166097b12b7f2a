package com.drabevik.max.core;

/** Look of the news lists: the corner radius of pictures, in pixels. */
public class StyleConfig {
    private static final StyleConfig INSTANCE = new StyleConfig();

    public static StyleConfig getInstance() {
        return INSTANCE;
    }

    public float getImageCornerRadius() {
        return DimensionUtils.dpToPx(4);
    }
}
