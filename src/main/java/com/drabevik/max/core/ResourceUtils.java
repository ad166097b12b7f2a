package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.shortvideo.view.ShortVideoScanActivity;
import com.tormerio.app.framework.HSApplication;

/**
 * Entry to the short-video clean and its remembered state: the size the last scan found, and when
 * the last scan and clean happened.
 */
public class ResourceUtils {

    private static final String PREFS = "optimizer_short_video_clean";
    private static final String KEY_SCAN_TIME = "scan_time";
    private static final String KEY_JUNK_SIZE = "junk_size";
    private static final String KEY_CLEAN_TIME = "clean_time";
    /** A clean this recent leaves nothing new to scan for. */
    private static final long CLEAN_INTERVAL = 300000L;
    private static final String[] SHORT_VIDEO_PACKAGES = {"com.ss.android.ugc.aweme", "com.smile.gifmaker",
            "com.ss.android.ugc.live", "com.ss.android.article.video", "com.kuaishou.nebula"};

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void startShortVideoClean(Activity activity) {
        activity.startActivity(new Intent(activity, ShortVideoScanActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The scan screen of the new flow unless the short-video topic turns it off. */
    public static boolean isNewScanFlow() {
        return RemoteConfig.getBoolean("topic-7unepwkp6", "if_new_scan_flow", true);
    }

    public static String getToolbarTitle() {
        return HSApplication.getContext().getString(R.string.short_video_clean_title);
    }

    /** A short-video app is installed. */
    public static boolean isShortVideoEnabled() {
        PackageManager pm = HSApplication.getContext().getPackageManager();
        for (String packageName : SHORT_VIDEO_PACKAGES) {
            try {
                pm.getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /** The short-video apps that are installed. */
    public static java.util.List<String> getInstalledPackages() {
        java.util.List<String> installed = new java.util.ArrayList<>();
        PackageManager pm = HSApplication.getContext().getPackageManager();
        for (String packageName : SHORT_VIDEO_PACKAGES) {
            try {
                pm.getApplicationInfo(packageName, 0);
                installed.add(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return installed;
    }

    public static long getJunkSize() {
        return prefs().getLong(KEY_JUNK_SIZE, 0);
    }

    /** Cleaning is possible unless a clean has just been done. */
    public static boolean canClean() {
        return System.currentTimeMillis() - prefs().getLong(KEY_CLEAN_TIME, 0) >= CLEAN_INTERVAL;
    }

    /** No recommendation on a day the clean was already done. */
    public static boolean shouldSkipRecommend() {
        return DateUtils.isToday(prefs().getLong(KEY_CLEAN_TIME, 0));
    }

    /** Stores the junk and cache sizes the finished scan found. */
    public static void markScanFinished() {
        long size = CacheScanManager.getInstance().getCacheSize();
        for (JunkItem junkItem : JunkScanManager.getInstance().getJunkItems()) {
            size += junkItem.getSize();
        }
        prefs().edit().putLong(KEY_SCAN_TIME, System.currentTimeMillis()).putLong(KEY_JUNK_SIZE, size).apply();
    }

    public static void markCleanDone() {
        prefs().edit().putLong(KEY_CLEAN_TIME, System.currentTimeMillis()).putLong(KEY_JUNK_SIZE, 0).apply();
    }
}
