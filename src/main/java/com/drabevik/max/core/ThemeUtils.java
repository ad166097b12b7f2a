package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.tormerio.app.framework.HSApplication;

/** Colors and resources read from the current theme's attributes. */
public class ThemeUtils {

    private static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value;
    }

    public static int getAttrColor(Context context, int attr) {
        TypedValue value = resolve(context, attr);
        if (value.resourceId != 0 && value.type < TypedValue.TYPE_FIRST_COLOR_INT) {
            return context.getResources().getColor(value.resourceId, context.getTheme());
        }
        return value.data;
    }

    public static int getThemeColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    /** The context theme's primary color. */
    public static int getThemeColor(Context context) {
        return getDefaultColor(context);
    }

    public static int getThemeColor() {
        return getPrimaryColor();
    }

    public static int getAttrResourceId(Context context, int attr) {
        return resolve(context, attr).resourceId;
    }

    public static int getResourceId(Context context, int attr) {
        return getAttrResourceId(context, attr);
    }

    public static int getResourceIdFromAttr(Context context, int attr) {
        return getAttrResourceId(context, attr);
    }

    public static int getThemeAttribute(Context context, int attr) {
        return getAttrResourceId(context, attr);
    }

    public static int getPrimaryColor() {
        return getAttrColor(HSApplication.getContext(), androidx.appcompat.R.attr.colorPrimary);
    }

    public static int getDefaultColor(Context context) {
        return getAttrColor(context, androidx.appcompat.R.attr.colorPrimary);
    }

    public static int getStatusBarColor(Activity activity) {
        return getAttrColor(activity, androidx.appcompat.R.attr.colorPrimaryDark);
    }

    public static int getBackgroundColor() {
        return getAttrColor(HSApplication.getContext(), android.R.attr.colorBackground);
    }

    public static int getDividerColor() {
        return getAttrColor(HSApplication.getContext(), androidx.appcompat.R.attr.colorControlHighlight);
    }
}
