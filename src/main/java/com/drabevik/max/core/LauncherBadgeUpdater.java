/*
 * Updates the app icon badge by broadcasting a badge-count intent that names this package and a
 * fixed activity class, gated by a config switch; clear sends a count of zero.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;

import com.tormerio.app.framework.HSApplication;

public class LauncherBadgeUpdater implements BadgeController {

    @Override
    public void show(final int count) {
        String message = "show: " + count;

        // When the config lookup under Application, Modules, LauncherBadge returns false, no
        // broadcast is sent.
        if (!ConfigProvider.getBoolean(true, "Application", "Modules", "LauncherBadge", "Samsung", "Enable")) {
            return;
        }

        showBadgeSamsung(count);
    }

    private void showBadgeSamsung(final int count) {
        // Any failure while building or sending the broadcast is swallowed, so show never throws
        // to its caller.
        try {

            final Context context = HSApplication.getContext();
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", "com.bridazo.test.EnterAppActivity");
            context.sendBroadcast(intent);


        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void clear() {
        show(0);
    }
}
