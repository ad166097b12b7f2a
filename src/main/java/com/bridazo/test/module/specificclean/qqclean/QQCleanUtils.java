/*
 * Keeps the helpers and saved state for the QQ clean screens. It locates the storage folder to
 * scan, checks whether the package is installed, and picks which activity to open. launchCleanPage
 * opens QQCleanScanActivity when isScanExpired reports a stale or missing result, and
 * QQResultActivity otherwise. Three timestamps are stored in one preference file: the last scan
 * time is written by saveLastScanTime, and markScanShown and markResultShown write the once-a-day
 * prompt marks that isKeepScanShowing and isKeepResultShowing read.
 */
package com.bridazo.test.module.specificclean.qqclean;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cn.Logger;
import com.drabevik.max.cn.NotificationConstants;
import com.drabevik.max.cn.PreferenceHelper;
import com.drabevik.max.cn.QQCleanManager;
import com.drabevik.max.cn.TimeUtils;
import com.bridazo.test.module.specificclean.qqclean.view.QQCleanScanActivity;
import com.bridazo.test.module.specificclean.qqclean.view.QQResultActivity;
import com.bridazo.test.module.specificclean.qqclean.view.detail.QQFileDetailActivity;
import com.bridazo.test.module.specificclean.qqclean.view.detail.QQGalleryDetailActivity;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QQCleanUtils {

    @Retention(RetentionPolicy.RUNTIME)
    public @interface CleanType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScanStatus {
    }

    /**
     * cache/AppJunk
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface AppJunkType {
    }

    /**
     * Keys passed to AppJunkSubItem when QQResultActivity builds its four cache sub-rows; they are
     * compared as plain strings.
     */
    public static final String APP_JUNK_CACHE = "Cache";
    public static final String APP_JUNK_IMAGE_CACHE = "Image Cache";
    public static final String APP_JUNK_JUNK = "Junk";
    public static final String APP_JUNK_VIDEO_CACHE = "Video Cache";

    /**
     * One preference file holds all three timestamps below, each stored as epoch milliseconds.
     */
    private static final String PREFS_NAME = "optimizer_qq_clean";
    private static final String PREF_KEY_LAST_SCAN_TIME = "PREF_KEY_LAST_SCAN_TIME";

    public static final String EXTRA_CLENA_TYPE = "EXTRA_CLEAN_TYPE";

    /**
     * Builds the path from the external storage root, the package's Android/data folder and a
     * lower-cased "tencent" leaf. The folder is not created or checked for existence here.
     */
    public static File getTencentDir() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android/data/com.tencent.mobileqq" + File.separator + "Tencent".toLowerCase();

        File tencentDir = new File(path);

        return tencentDir;
    }

    /**
     * Returns false when the package manager throws NameNotFoundException, which is swallowed, so
     * a missing package is reported as false and never as an error.
     */
    public static boolean isQQInstalled() {
        boolean isInstalled = false;

        try {
            ApplicationInfo info = HSApplication.getContext().getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_META_DATA);
            if (info != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstalled;
    }

    /**
     * Dismisses the clean reminder so it does not stay posted once the user has opened the flow.
     */
    private static void cancelNotification() {
        NotificationManager mNotificationManager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NotificationConstants.QQ_CLEAN_NOTIFICATION_ID);
        }
    }

    /**
     * Both targets get CLEAR_TOP and SINGLE_TOP, so an instance already on the back stack is
     * brought forward instead of being stacked again.
     */
    public static void launchCleanPage(Context context) {
        cancelNotification();
        boolean isNeedScan = isScanExpired();
        context.startActivity((isNeedScan ? new Intent(context, QQCleanScanActivity.class) : new Intent(context, QQResultActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Types 2 and 3 open the file detail screen, type 6 opens nothing, and every other value opens
     * the gallery detail screen. The type always travels as the EXTRA_CLENA_TYPE extra so the
     * detail page knows what to list.
     */
    public static void openDetailPage(final Context context, @CleanType int cleanType) {
        Intent intent;
        if (cleanType == 3 || cleanType == 2) {
            intent = new Intent(context, QQFileDetailActivity.class);
        } else if (cleanType == 6) {
            return;
        } else {
            intent = new Intent(context, QQGalleryDetailActivity.class);
        }
        context.startActivity(intent.putExtra(QQCleanUtils.EXTRA_CLENA_TYPE, cleanType).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

    }


    public static File getMobileQQDir() {
        return new File(getTencentDir(), "MobileQQ");
    }

    /**
     * True unless the stored mark falls on the current day according to TimeUtils.isToday. Calling
     * markScanShown therefore hides the prompt until the day changes.
     */
    public static boolean isKeepScanShowing() {
        boolean isKeep;
        long time = PreferenceHelper.create(HSApplication.getContext(), PREFS_NAME).getLong(PREF_KEY_KEEP_SCAN_SHOW_TIME, 0L);
        isKeep = !TimeUtils.isToday(time);
        return isKeep;
    }

    /**
     * The same daily rule as isKeepScanShowing, read from the result-page mark that
     * markResultShown writes.
     */
    public static boolean isKeepResultShowing() {
        boolean isKeep;
        long time = PreferenceHelper.create(HSApplication.getContext(), PREFS_NAME).getLong(PREF_KEY_KEEP_RESULT_SHOW_TIME, 0L);
        isKeep = !TimeUtils.isToday(time);
        return isKeep;
    }

    /**
     * Either of two conditions marks the scan as stale. For example, a scan saved at t is still
     * fresh at t+299999 ms while a result exists, and stale at t+300000. A missing result in
     * QQCleanManager forces a rescan whatever the time.
     */
    public static boolean isScanExpired() {
        boolean isExpired = false;
        // a scan result stays valid for five minutes
        if (System.currentTimeMillis() - PreferenceHelper.create(HSApplication.getContext(), PREFS_NAME).getLong(PREF_KEY_LAST_SCAN_TIME, 0L) >= 300000) {
            isExpired = true;
        }

        if (!QQCleanManager.getInstance().hasScanResult()) {
            isExpired = true;
        }
        Logger.debug("QQCleanUtils", "扫描过期？" + isExpired);
        return isExpired;
    }


    private static final String PREF_KEY_KEEP_SCAN_SHOW_TIME = "PREF_KEY_KEEP_SCAN_SHOW_TIME";

    /**
     * Records now as the result-dialog mark, so isKeepResultShowing returns false for the rest of
     * the day.
     */
    public static void markResultShown() {
        PreferenceHelper.create(HSApplication.getContext(), PREFS_NAME).putLong(PREF_KEY_KEEP_RESULT_SHOW_TIME, System.currentTimeMillis());
    }

    private static final String PREF_KEY_KEEP_RESULT_SHOW_TIME = "PREF_KEY_KEEP_RESULT_SHOW_TIME";

    /**
     * Must be called when a scan finishes; isScanExpired measures the five-minute window from this
     * value.
     */
    public static void saveLastScanTime() {
        PreferenceHelper.create(HSApplication.getContext(), PREFS_NAME).putLong(PREF_KEY_LAST_SCAN_TIME, System.currentTimeMillis());
    }

    public static void markScanShown() {
        PreferenceHelper.create(HSApplication.getContext(), PREFS_NAME).putLong(PREF_KEY_KEEP_SCAN_SHOW_TIME, System.currentTimeMillis());
    }
}
