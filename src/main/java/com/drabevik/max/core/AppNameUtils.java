package com.drabevik.max.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.common.AppLabels;

/** App names, this app's install time, connectivity and the feedback mail. */
public class AppNameUtils {

    /** The app's label ("" when it is not installed). */
    public static String getAppName(Context context, String packageName) {
        return AppLabels.label(packageName);
    }

    /** When this app was first installed (ms); 0 when unknown. */
    public static long getInstallTime() {
        Context context = HSApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static boolean isNetworkConnected() {
        return DimensionUtils.isNetworkConnected();
    }

    /**
     * Opens a mail app to send feedback to the address (a "mailto:" link or a plain address).
     * Returns false when none can take it.
     */
    public static boolean sendFeedback(Context context, String feedbackUrl) {
        if (TextUtils.isEmpty(feedbackUrl)) {
            return false;
        }
        Uri uri = Uri.parse(feedbackUrl.startsWith("mailto:") ? feedbackUrl : "mailto:" + feedbackUrl);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
