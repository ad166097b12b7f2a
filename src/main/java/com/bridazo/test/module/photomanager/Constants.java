/*
 * Holds shared integer values, each computed once at class initialization by passing a fixed
 * number to DimensionUtils.dpToPx, plus two empty annotations whose source retention means the
 * compiler drops them.
 */
package com.bridazo.test.module.photomanager;

import com.drabevik.max.core.DimensionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    public static final int DEFAULT_SPAN_COUNT = DimensionUtils.dpToPx(8);
    public static final int MAX_PREVIEW_COUNT = DimensionUtils.dpToPx(10);
    public static final int HEADER_SPAN_COUNT = DimensionUtils.dpToPx(8);
    public static final int GRID_SPAN_COUNT = DimensionUtils.dpToPx(8);

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageScanMode{}
}
