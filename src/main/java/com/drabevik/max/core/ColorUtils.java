package com.drabevik.max.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;

/** Colors, strings and drawables from the resources. */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(HSApplication.getContext(), colorRes);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static String getString(int stringRes) {
        return HSApplication.getContext().getString(stringRes);
    }

    public static String getString(int stringRes, Object... args) {
        return HSApplication.getContext().getString(stringRes, args);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
