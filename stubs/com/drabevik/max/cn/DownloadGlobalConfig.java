// Stand-in for the ByteDance download library's global config (not served): the app context, the
// error monitor (it logs) and the install-guide view (a plain dialog).
package com.drabevik.max.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.Log;

import com.ss.android.socialbase.downloader.e.a;
import com.tormerio.app.framework.HSApplication;

public class DownloadGlobalConfig {

    private static final ErrorMonitor errorMonitor = new ErrorMonitor();
    private static final InstallGuideView installGuideView = new InstallGuideView();

    public static Context getContext() {
        return HSApplication.getContext();
    }

    public static ErrorMonitor getErrorMonitor() {
        return errorMonitor;
    }

    public static InstallGuideView getInstallGuideView() {
        return installGuideView;
    }

    public static class ErrorMonitor {
        public void report(Object model, a error, int scene) {
            Log.w("DownloadErrorMonitor", "scene " + scene + ", code " + error.code + ": " + error.getMessage());
        }
    }

    public static class InstallGuideView {
        private AlertDialog dialog;

        public void show(Activity activity, int downloadId, String appName, Drawable appIcon,
                         String tip, long size, InstallGuideCallback callback) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(appName)
                    .setIcon(appIcon)
                    .setMessage((tip + "\n" + Formatter.formatFileSize(activity, size)).trim())
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(d -> activity.finish())
                    .show();
        }

        public void dismiss() {
            AlertDialog shown = dialog;
            dialog = null;
            if (shown != null) {
                shown.dismiss();
            }
        }
    }
}
