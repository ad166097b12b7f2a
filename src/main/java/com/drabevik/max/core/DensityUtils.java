package com.drabevik.max.core;

/** Another name of {@link DimensionUtils}, under which part of the code calls it. */
public class DensityUtils extends DimensionUtils {

    // Kotlin callers reach only members declared here, not the inherited statics.
    public static int dpToPx(int dp) {
        return DimensionUtils.dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return DimensionUtils.dp2px(dp);
    }

    public static int dp2px(int dp) {
        return DimensionUtils.dp2px(dp);
    }
}
