package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.tormerio.app.framework.HSApplication;

/**
 * Implementations report whether they handle the given permission name.
 */
public interface PermissionChecker {

    boolean canHandle(Context context, String permission);

    /** Whether drawing over other apps (overlay) still has to be allowed. */
    default boolean needsFloatWindowPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(HSApplication.getContext());
    }

    default boolean isFloatWindowSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Opens the system screen where the user allows the overlay for this app. */
    default void openFloatWindowSetting() {
        Context context = HSApplication.getContext();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
