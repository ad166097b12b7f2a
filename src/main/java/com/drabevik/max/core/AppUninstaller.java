/*
 * Uninstalls a queue of apps one at a time by opening the system delete screen for each package
 * and waiting for the caller to report back. start() opens the first screen. The caller must call
 * onUninstallResult() after each screen returns; it checks whether the package is still installed,
 * reports the outcome through the callback, and opens the next screen. currentApp holds the
 * package whose screen is open, and pendingApps is consumed from the front as the queue advances.
 */
package com.drabevik.max.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class AppUninstaller {
    public UninstallCallback callback;
    public List<HSAppInfo> pendingApps;
    public int failedCount;
    public HSAppInfo currentApp;
    public Context context;

    public AppUninstaller(Context context, List<HSAppInfo> pendingApps,
                          UninstallCallback cb) {
        this.context = context;
        this.pendingApps = pendingApps;
        this.callback = cb;
    }

    public interface UninstallCallback {
        void onUninstalled(HSAppInfo hsAppInfo);

        void onFailed(HSAppInfo hsAppInfo);

        void onFinished(int failCount);
    }


    public void start() {
        uninstallNext();
    }

    /**
     * Must be called once for each delete screen that was opened. If the package can still be
     * looked up, it is still installed and onFailed is reported. If the lookup throws
     * NameNotFoundException, onUninstalled is reported instead.
     */
    public void onUninstallResult() {
        if (currentApp != null) {
            try {
                // throws NameNotFoundException once the package is gone
                context
                        .getPackageManager()
                        .getApplicationInfo(currentApp.getPackageName(), 0);
                if (callback != null) {
                    callback.onFailed(currentApp);
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (callback != null) {
                    callback.onUninstalled(currentApp);
                }
                failedCount++;
            }
            // Cleared so that a repeated call with no new screen open reports nothing more for the
            // same app.
            currentApp = null;
        }
        if (pendingApps.isEmpty()) {
            if (callback != null) {
                callback.onFinished(failedCount);
                // Nulling the callback makes onFinished fire at most once, even if this method is
                // called again on the empty queue.
                callback = null;
            }
        } else {
            uninstallNext();
        }
    }

    /**
     * Removes the head of pendingApps, so the list passed to the constructor is changed in place.
     * If no activity handles the delete intent, the exception is only printed and currentApp stays
     * set to the removed app.
     */
    public final void uninstallNext() {
        if (pendingApps == null || pendingApps.isEmpty()) {
            return;
        }
        try {
            currentApp = pendingApps.remove(0);
            Intent uninstallIntent = new Intent(
                    Intent.ACTION_DELETE);
            uninstallIntent.setData(Uri.parse("package:"
                    + currentApp.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            uninstallIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(uninstallIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
