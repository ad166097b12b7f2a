/*
 * Guide screen that asks for notification listener access. The activate button opens the system
 * notification listener settings and starts a handler that checks access every second for up to
 * two minutes; once access is seen, it relaunches this activity with an authorisation extra, and
 * onNewIntent forwards to VitalNotificationActivity. onResume also forwards there whenever access
 * is already granted, so returning from settings reaches the list by either path.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.BaseToolbarActivity;
import com.drabevik.max.core.PermissionUtils;
import com.drabevik.max.core.SettingsGuide;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.VitalNotificationManager;
import com.drabevik.max.core.VitalNotificationSettings;
import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.smartlocker.locker.screen.DismissKeyguardActivity;

public class VitalNotificationGuideActivity extends BaseToolbarActivity {
    // 100: poll for notification access every second, 101: stop polling
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            switch (msgType) {
                case 100:
                    if (PermissionUtils.isNotificationListenerEnabled(VitalNotificationGuideActivity.this)) {
                        // CLEAR_TOP with SINGLE_TOP lets a running instance receive the extra in
                        // onNewIntent instead of a second copy being created.
                        Intent intent = new Intent(VitalNotificationGuideActivity.this, VitalNotificationGuideActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Access is recorded with the manager and settings, and logged, only on
                        // this polling path, not when onResume forwards.
                        VitalNotificationManager.getInstance().onAccessGranted();
                        VitalNotificationSettings.setEnabled(true);
                        Analytics.logEvent("NotiOrganizer_Enabled");
                    } else {
                        sendEmptyMessageDelayed(100, 1 * 1000);
                    }

                    break;

                case 101:
                    removeMessages(100);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.vitalNotificationStyle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.layout_vital_notification_guide);
        findViewById(R.id.toolbar_navigation_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        findViewById(R.id.vital_notification_activate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If access is already granted, the button goes straight to the list.
                if (PermissionUtils.isNotificationListenerEnabled(VitalNotificationGuideActivity.this)) {
                    startActivity(new Intent(VitalNotificationGuideActivity.this, VitalNotificationActivity.class));
                    finish();
                } else {
                    try {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(intent);
                        // Settings is opened, then DismissKeyguardActivity.launchOverKeyguard
                        // runs; if either call throws, the method returns before any polling is
                        // scheduled.
                        DismissKeyguardActivity.launchOverKeyguard(VitalNotificationGuideActivity.this);
                    } catch (Exception localException) {
                        return;
                    }
                    AppLockProvider.addIgnoredPackage("com.android.settings");
                    SettingsGuide.show();
                    // Pending messages are cleared first, so repeated taps restart one poll and
                    // one two-minute cutoff instead of stacking several.
                    handler.removeMessages(100);
                    handler.removeMessages(101);

                    handler.sendEmptyMessageDelayed(100, 1 * 1000);
                    // After 120000 ms, message 101 cancels any pending poll.
                    handler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
                }

            }
        });
    }

    @Override
    protected final void applyStatusBarColor() {
        super.applyStatusBarColor();
        StatusBarUtils.setupStatusBar(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both messages so the handler does not keep polling or relaunch this activity
        // after it is destroyed.
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying the authorisation extra forwards to the list; other new intents
        // are ignored.
        boolean isAuthSuccess = intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false);
        if (!isAuthSuccess) {
            return;
        }
        Intent successIntent = new Intent(this, VitalNotificationActivity.class);
        successIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(successIntent);
        finish();
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Access is checked again each time the screen returns to the front; without it, only a
        // view event is logged.
        if (!PermissionUtils.isNotificationListenerEnabled(this)) {
            Analytics.logEvent("SmartLock_Notification_Access_Viewed");
        } else {
            Intent intent = new Intent(this, VitalNotificationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
        }
    }

}
