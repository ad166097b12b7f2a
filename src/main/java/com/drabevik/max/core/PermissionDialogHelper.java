package com.drabevik.max.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bridazo.test.R;

/** Asks for the overlay permission a feature's clean window needs. */
public class PermissionDialogHelper {
    /** Positive opens the system overlay setting, then runs granted; negative runs denied. */
    public static void showPermissionDialog(Activity activity, Runnable granted, Runnable denied, String origin) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_dialog_overlay_title)
                .setMessage(R.string.permission_dialog_overlay_message)
                .setPositiveButton(R.string.permission_dialog_overlay_grant, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                    try {
                        activity.startActivity(intent);
                    } catch (RuntimeException e) {
                        // No settings screen for it on this device.
                    }
                    granted.run();
                })
                .setNegativeButton(R.string.permission_dialog_overlay_skip, (dialog, which) -> denied.run())
                .show();
        AnalyticsLogger.logEvent("Permission_Dialog_Viewed", "Origin", origin);
    }
}
