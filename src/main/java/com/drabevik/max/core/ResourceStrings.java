package com.drabevik.max.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;

/** Strings, drawables and sizes from the resources; the dp and bitmap helpers of {@link DimensionUtils}. */
public class ResourceStrings extends DimensionUtils {

    public static String getString(int stringRes) {
        return HSApplication.getContext().getString(stringRes);
    }

    public static String getFormattedString(int stringRes, Object... args) {
        return HSApplication.getContext().getString(stringRes, args);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxWithContext(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static Bitmap drawableToSizedBitmap(Drawable drawable, int width, int height) {
        return drawableToBitmap(drawable, width, height);
    }
}
