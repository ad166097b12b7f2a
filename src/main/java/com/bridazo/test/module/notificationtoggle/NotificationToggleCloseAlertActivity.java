package com.bridazo.test.module.notificationtoggle;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.bridazo.test.R;
import com.drabevik.max.core.NotificationToggleManager;

/**
 * Asks whether to switch the notification toggle bar off; confirming switches it off.
 */
public class NotificationToggleCloseAlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_notification_toggle)
                .setMessage(R.string.notification_toggle_close_alert_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> NotificationToggleManager.setEnabled(false))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
