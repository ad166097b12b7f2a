package com.drabevik.max.core;

import android.content.Context;
import android.widget.Toast;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

/**
 * A hint shown over the notification-access settings page telling the user which entry to turn on.
 */
public class SettingsGuide {

    public static void show() {
        Context context = HSApplication.getContext();
        Toast.makeText(context, context.getString(R.string.request_notification_access_permission,
                context.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
    }
}
