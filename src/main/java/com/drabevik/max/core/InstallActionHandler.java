package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.appprotect.AppLockRecommendAlertExternalActivity;
import com.tormerio.app.framework.HSApplication;

/**
 * A new app was installed: the app's cached list of installed apps is reloaded, so the app lock
 * and the notification organizer offer it, and locking the new app is suggested.
 */
public class InstallActionHandler {

    private static final InstallActionHandler INSTANCE = new InstallActionHandler();

    public static InstallActionHandler getInstance() {
        return INSTANCE;
    }

    public void handle(String packageName) {
        AppConfigProvider.refresh();
        // The app-lock suggestion for the new app, shown over whatever is on screen.
        Context context = HSApplication.getContext();
        context.startActivity(new Intent(context, AppLockRecommendAlertExternalActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_KEY_LOCK_APP_PACKAGE_NAME", packageName));
    }
}
