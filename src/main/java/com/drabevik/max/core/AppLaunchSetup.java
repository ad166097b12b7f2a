package com.drabevik.max.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * First-launch setup of the main screen: asks once for the storage permission that the junk scan
 * of the home header needs.
 */
public final class AppLaunchSetup implements Runnable {
    private final Activity activity;

    public AppLaunchSetup(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PrefsManager prefs = PrefsManager.getInstance(activity, "optimizer_app_launch_setup");
        if (prefs.getBoolean("PREF_KEY_STORAGE_PERMISSION_ASKED", false)) {
            return;
        }
        prefs.putBoolean("PREF_KEY_STORAGE_PERMISSION_ASKED", true);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
