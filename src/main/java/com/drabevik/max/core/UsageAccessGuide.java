package com.drabevik.max.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

/** Sends the user to the usage access settings with a hint of what to switch on. */
public class UsageAccessGuide {

    /** How long a guide waits for the grant. */
    public static final long WAIT_MILLIS = 120000L;
    private static final long POLL_MILLIS = 1000L;

    private static boolean openSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Opens the settings, shows the hint over them, then runs onShown. */
    public static void show(Activity activity, String hint, Runnable onShown) {
        if (openSettings(activity)) {
            Toast.makeText(activity.getApplicationContext(), hint, Toast.LENGTH_LONG).show();
        }
        if (onShown != null) {
            onShown.run();
        }
    }

    /**
     * Opens the settings and runs onGranted once usage access is on (checked every second for two
     * minutes); runs onCancelled when the settings cannot be opened.
     */
    public static void showUsageAccessGuide(Activity activity, final Runnable onGranted, Runnable onCancelled, String source) {
        if (!openSettings(activity)) {
            if (onCancelled != null) {
                onCancelled.run();
            }
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PermissionUtils.hasUsageAccess()) {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                } else if (System.currentTimeMillis() < deadline) {
                    handler.postDelayed(this, POLL_MILLIS);
                }
            }
        }, POLL_MILLIS);
    }
}
