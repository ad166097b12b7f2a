/*
 * Loads app-lock theme resources from theme files in the app's external data folder, decides
 * whether a package name is a usable theme, and sizes bitmap down-sampling. loadThemeResources
 * turns a theme package name into a ".theme" file name with getThemeFileName and builds a
 * Resources object over that file. isValidThemePackage uses that load only for the emoji theme;
 * otherwise it asks PackageManager whether the package is installed. The chosen theme package name
 * is read from preferences, with a fixed fallback.
 */
package com.bridazo.test.module.appprotect.applockthemes;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.DebugLogger;
import com.drabevik.max.core.PreferenceHelper;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

public class AppLockThemeUtil {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ThemeClothesType {

    }

    public static Resources loadThemeResources(String apkName) {
        String DIR_APPLOCK_THEMES_RESOURCE = "AppLockThemesResource";
        String fullApkName = getThemeFileName(apkName);
        Resources mResources = null;

        Context ctx = HSApplication.getContext();
        String pkgName = ctx.getPackageName();
        // For the file "emoji.theme", the path is <external storage>/Android/data/<this app's
        // package>/AppLockThemesResource/emoji.theme.
        String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "Android" + File.separator + "data" + File.separator + pkgName + File.separator +
                DIR_APPLOCK_THEMES_RESOURCE + File.separator + fullApkName;
        File f = new File(apkPath);

        if (!f.exists()) {
            DebugLogger.log("AppLockThemeUtil", "Theme " + fullApkName + " is not exits in sdCard");
            return null;
        }

        AssetManager assetManager = null;
        try {
            // addAssetPath is not public API, so it is reached by reflection. Any failure here or
            // in the Resources constructor is caught, and null is returned, the same as when the
            // file is absent.
            assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, apkPath);

            Resources mSuperRes = ctx.getResources();
            // Display metrics and configuration are taken from the app's own resources, so theme
            // values resolve for the current screen and locale.
            mResources = new Resources(assetManager, mSuperRes.getDisplayMetrics(), mSuperRes.getConfiguration());

            DebugLogger.log("AppLockThemeUtil", "Theme " + fullApkName + " resource created");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mResources;
    }

    /**
     * Returns a power of two, doubled while both half-dimensions divided by it still exceed the
     * request. Example: a 2000x1000 image with a 500x250 request gives halves of 1000 and 500. At
     * 1, both exceed, so the value becomes 2. At 2, 1000/2 = 500 is not above 500, so 2 is
     * returned. If neither dimension exceeds the request, 1 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        DebugLogger.log("AppLockThemeUtil", "calculateInSampleSize() reqWidth is "+reqWidth+"___ reqHeight is " + reqHeight+" __screen height is "+height+" ____ width is "+width);
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        DebugLogger.log("AppLockThemeUtil", "calculateInSampleSize() inSampleSize is "+inSampleSize);
        return inSampleSize;
    }

    public static String getThemePackageName() {
        Context context = HSApplication.getContext();
        return PreferenceHelper.get(context, "optimizer_app_lock_theme").getString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", "com.drabevik.max.cn");
    }

    public static boolean isValidThemePackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        // This uses contains rather than a prefix check, so the text may appear anywhere in the
        // name.
        if (!packageName.contains("com.drabevik.max.applock.theme.")) {
            return false;
        }

        // The emoji theme is valid when its file loads from storage. If it does not load, the
        // check falls through to the installed-package test below.
        if (packageName.equals("com.drabevik.max.applock.theme.emoji") && loadThemeResources(packageName) != null) {
            return true;
        }

        try {
            Context context = HSApplication.getContext();
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Cuts by the prefix length without checking the prefix. "com.drabevik.max.applock.theme.emoji"
     * gives "emoji.theme"; a name shorter than the prefix throws.
     */
    private static String getThemeFileName(String packageName) {
        return packageName.substring("com.drabevik.max.applock.theme.".length()) + ".theme";
    }

}
