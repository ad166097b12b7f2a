package com.drabevik.max.core;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.tormerio.app.framework.HSApplication;

/** An installed app's icon; null when the app is not installed. */
public class AppIconUtils {

    public static Drawable getAppIcon(String packageName) {
        try {
            return HSApplication.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
