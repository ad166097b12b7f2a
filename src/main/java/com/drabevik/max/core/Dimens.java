package com.drabevik.max.core;

/**
 * Fixed sizes of the photo manager's thumbnail rows, in pixels.
 */
public class Dimens {
    public static final int similarRowMargin = DimensionUtils.dpToPx(16);
    public static final int blurryRowMargin = DimensionUtils.dpToPx(16);
    public static final int GRID_MARGIN = DimensionUtils.dpToPx(12);
    public static final int gridSpacing = DimensionUtils.dpToPx(12);
    public static final int GRID_SPACING = DimensionUtils.dpToPx(8);
    public static final int gridTopSpacing = DimensionUtils.dpToPx(16);
}
