package com.drabevik.max.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.HSApplication;

/** Drawables from the resources and app icons. */
public class DrawableUtils {

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** The app's icon, or the default app icon when it is not installed. */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = HSApplication.getContext().getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
