/*
 * Notification list screen shown over the lock screen: it uses a VitalNotificationListView as its
 * whole content, colours the status bar with the theme's primary colour and turns the view's click
 * callbacks into finishing the activity or opening the settings screen.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.BaseToolbarActivity;
import com.drabevik.max.core.OnClickEventListener;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ThemeUtils;
import com.bridazo.test.R;

public class VitalNotificationActivity extends BaseToolbarActivity {

    private VitalNotificationListView listView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and window flags are set before the content is inflated; FLAG_SHOW_WHEN_LOCKED
        // lets it appear over the keyguard, and clearing FULLSCREEN keeps the status bar that is
        // coloured below.
        setTheme(R.style.vitalNotificationStyle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        listView = (VitalNotificationListView) LayoutInflater.
                from(VitalNotificationActivity.this).inflate(R.layout.layout_vital_notification_list, null);
        setContentView(listView);
        StatusBarUtils.setStatusBarColor(this, ThemeUtils.getAttrColor(HSApplication.getContext(), R.attr.colorPrimary));
        listView.setOnClickEventListener(new OnClickEventListener() {
            @Override
            public void onNavigationClick() {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }

            @Override
            public void onBackKeyDown() {

            }

            @Override
            public void onActivateClick() {
                finish();
                // Zero animation ids close the screen with no transition.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onSettingClick() {
                // SINGLE_TOP with CLEAR_TOP reuses a settings screen already in the task instead
                // of stacking another.
                startActivity(new Intent(VitalNotificationActivity.this, VitalNotificationSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
