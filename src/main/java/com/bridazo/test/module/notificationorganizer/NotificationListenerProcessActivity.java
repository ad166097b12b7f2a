package com.bridazo.test.module.notificationorganizer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tormerio.app.framework.HSApplication;

/**
 * Brings the app back from the system's notification-access settings: once access asked for
 * there is granted, this screen comes to the front and closes, leaving the user in the app.
 */
public class NotificationListenerProcessActivity extends AppCompatActivity {

    private static boolean accessRequested;

    public static void notifyAccessRequested() {
        accessRequested = true;
    }

    public static void notifyAccessGranted() {
        if (!accessRequested) {
            return;
        }
        accessRequested = false;
        Context context = HSApplication.getContext();
        context.startActivity(new Intent(context, NotificationListenerProcessActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
