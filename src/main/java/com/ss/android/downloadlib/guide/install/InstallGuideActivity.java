/*
 * Shows an install guide for a finished download. The static h(int, InstallGuideCallback) stores
 * the callback and launches this activity with type 6 and the download id. The overridden h() then
 * reads those extras, picks a tip text by ROM type and looks up the download record. When the
 * downloaded file exists, it reads the archive's label and icon before handing everything to the
 * global install guide view. When the record is missing or the archive can't be parsed, the
 * callback is told the guide is unavailable; with no callback, an error is reported instead.
 * Destroying the activity dismisses the guide view.
 */
package com.ss.android.downloadlib.guide.install;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.drabevik.max.cn.DownloadGlobalConfig;
import com.drabevik.max.cn.InstallGuideUtils;
import com.drabevik.max.cn.GuideSetup;
import com.drabevik.max.cn.PackageFlags;
import com.drabevik.max.cn.InstallGuideCallback;
import com.drabevik.max.cn.DownloadStore;
import com.drabevik.max.cn.RomChecker;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.socialbase.downloader.e.a;
import com.ss.android.socialbase.downloader.g.c;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallGuideActivity extends TTDelegateActivity {

    private static InstallGuideCallback guideCallback;

    /**
     * The ROM checks run in order and the first match wins; a ROM that matches none of them gets
     * an empty tip.
     */
    private String getRomTip(int downloadId) {
        if (RomChecker.isPrimaryRom()) {
            return InstallGuideUtils.getPrimaryRomTip(downloadId);
        } else if (RomChecker.isSecondaryRom()) {
            return InstallGuideUtils.getSecondaryRomTip(downloadId);
        } else if (RomChecker.isTertiaryRom()) {
            return InstallGuideUtils.getTertiaryRomTip(downloadId);
        } else if (RomChecker.isQuaternaryRom()) {
            return InstallGuideUtils.getQuaternaryRomTip(downloadId);
        } else {
            return "";
        }
    }

    @Override
    public void h() {
        // Falls back to getIntent() only when h is unset, so a value already in h is used as it
        // is.
        if (h == null) {
            h = getIntent();
        }

        // A missing type extra reads as 0 and falls through without doing anything; only type 6,
        // as set by the static h, shows the guide.
        if (h.getIntExtra("type", 0) == 6) {

            int downloadId = h.getIntExtra("download_info_id", 0);
            String apkTip = getRomTip(downloadId);
            long downLoadFileSize = InstallGuideUtils.getDownloadFileSize(downloadId);
            c downloadInfo = DownloadStore.getInstance(DownloadGlobalConfig.getContext()).getDownloadInfo(downloadId);
            if (downloadInfo == null) {
                if (guideCallback != null) {
                    guideCallback.onGuideUnavailable();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("download_info_id", downloadId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // With no callback to tell, the failure goes to the error monitor with code 6
                    // and the download id as JSON.
                    DownloadGlobalConfig.getErrorMonitor().report(null, new a(0, jsonObject.toString()), 6);
                }
                return;
            }
            // If this file does not exist, the name stays x() and the icon stays null, and the
            // guide is still shown.
            File file = new File(downloadInfo.d(), downloadInfo.x());
            String appName = downloadInfo.x();
            Drawable appIcon = null;
            if (file.exists()) {
                PackageManager pm = DownloadGlobalConfig.getContext().getPackageManager();

                PackageInfo info = null;
                try {
                    info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageFlags.getArchiveInfoFlags());
                } catch (Exception e) {
                    // 安装包有问题
                }
                if (info == null || info.applicationInfo == null) {
                    //安装包信息识别不了
                    if (guideCallback != null) {
                        guideCallback.onGuideUnavailable();
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.putOpt("download_info_id", downloadId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        DownloadGlobalConfig.getErrorMonitor().report(null, new a(0, jsonObject.toString()), 6);
                    }
                    return;
                } else {
                    ApplicationInfo applicationInfo = info.applicationInfo;
                    // Pointing publicSourceDir at the APK lets loadLabel and getApplicationIcon
                    // read resources from the archive, which is not installed.
                    applicationInfo.publicSourceDir = file.getAbsolutePath();
                    appName = applicationInfo.loadLabel(pm).toString();
                    appIcon = pm.getApplicationIcon(applicationInfo);
                }

            }
            // prepare() runs before show(), and the view receives the same static callback that
            // was passed at launch.
            GuideSetup.prepare();
            DownloadGlobalConfig.getInstallGuideView().show(this, downloadId,
                    appName, appIcon,
                    apkTip, downLoadFileSize, guideCallback);

        }

    }

    /**
     * The callback is kept in a static field, so whichever activity instance reads it gets the one
     * from the most recent call. NEW_TASK is needed because the activity is started from the
     * global context rather than from an Activity.
     */
    public static void h(int downloadId, InstallGuideCallback cb) {
        guideCallback = cb;
        Intent starter = new Intent(DownloadGlobalConfig.getContext(), InstallGuideActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putExtra("type", 6);
        starter.putExtra("download_info_id", downloadId);
        DownloadGlobalConfig.getContext().startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guide view is closed together with the activity that showed it.
        DownloadGlobalConfig.getInstallGuideView().dismiss();

    }
}
