/*
 * Shows a translucent prompt asking the user to enable auto-start, counts how often it was shown
 * and logs analytics events. The open button sets awaitingSettingsReturn and calls
 * openAutoStartSettings, which tries a vendor settings screen for Huawei/Honor, vivo, Xiaomi/Redmi
 * or OPPO and otherwise, or on any exception, falls back to the app details screen. On the next
 * onResume, PermissionChecker2 decides the outcome: 0 counts as success, 1 as failure, and 2 or 3
 * reveal the verify layout where the user answers yes or no. Back presses only shake the content;
 * the close icon is the only button that finishes without a result.
 */
package com.bridazo.test.permission.autostart;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.NotificationCenter;
import com.drabevik.max.core.PermissionChecker2;
import com.drabevik.max.core.PermissionGuideManager;
import com.drabevik.max.core.PermissionStateStore;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class InternalMultiplePermissionActivity extends HSAppCompatActivity {
    /**
     * Read once at class load and matched case-insensitively in openAutoStartSettings.
     */
    public static final String brand = Build.BRAND;
    public RelativeLayout shakeView;

    public RelativeLayout verifyLayout;
    // 跳转到自启动设置的时候设置为true
    // 在onResume对应跳回来的时候要检测
    public boolean awaitingSettingsReturn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the translucent theme.
        setTheme(R.style.TranslucentTheme);
        setContentView(R.layout.activity_internal_multiple_permission);
        verifyLayout = (RelativeLayout) findViewById(R.id.verify_layout);
        TextView leftButton = (TextView) findViewById(R.id.not_open_text);
        TextView rightButton = (TextView) findViewById(R.id.open_text);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering no hides the question and logs failure but keeps the prompt open so
                // the user can try again.
                verifyLayout.setVisibility(View.GONE);
                InternalMultiplePermissionActivity.this.onAutoStartResult(false);

            }
        });
        final PrefsManager prefs = PrefsManager.getInstance(this, "optimizer_auto_start");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answering yes records auto-start as enabled and finishes, through
                // onAutoStartResult.
                InternalMultiplePermissionActivity.this.onAutoStartResult(true);

            }
        });

        // 关闭按钮
        findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsLogger.logEvent("AutoStart_Alert_Closed");
                finish();
            }
        });

        shakeView = (RelativeLayout) findViewById(R.id.view);
        findViewById(R.id.open_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                awaitingSettingsReturn = true;
                openAutoStartSettings();
                AnalyticsLogger.logEvent("AutoStart_Alert_Clicked");
            }
        });
        // Runs on every onCreate, including recreation; a stored count of 2 becomes 3, and the
        // last display time is saved in milliseconds.
        int displayCount = prefs.getInt("PREF_KEY_NAME_DISPLAY_COUNT", 0);
        prefs.putInt("PREF_KEY_NAME_DISPLAY_COUNT", displayCount + 1);
        prefs.putLong("PREF_KEY_NAME_DISPLAY_LAST_TIME", System.currentTimeMillis());
        AnalyticsLogger.logEvent("AutoStart_Alert_Viewed");
    }

    /**
     * Each vendor branch returns right after a successful launch; any exception, such as the
     * component not existing on the device, falls through to openAppDetailSettings. Huawei and
     * Xiaomi branches start the guide overlay, while vivo and OPPO post notification 1012 instead.
     */
    public final void openAutoStartSettings() {
        if (brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor")) {
            try {
                Intent intent = new Intent();
                ComponentName componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
                intent.setComponent(componentName);
                InternalMultiplePermissionActivity.this.startActivity(intent);
                PermissionGuideManager.getInstance().startAutoStartGuide();
                overridePendingTransition(R.anim.none, R.anim.none);
                return;

            } catch (Exception e) {
                // 失败时回退到应用详情页
            }
        } else if (brand.equalsIgnoreCase("vivo")) {
            try {
                Intent intent = new Intent();
                ComponentName componentName = ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity");
                intent.setComponent(componentName);
                InternalMultiplePermissionActivity.this.startActivity(intent);
                NotificationCenter.getInstance().showNotification(getString(R.string.auto_start_permission_des, getString(R.string.app_name)), 1012);
                return;
            } catch (Exception e) {
                // 失败时回退到应用详情页
            }
        } else if (brand.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("redmi")) {
            try {
                Intent intent = new Intent();
                ComponentName componentName = ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity");
                intent.setComponent(componentName);
                InternalMultiplePermissionActivity.this.startActivity(intent);
                PermissionGuideManager.getInstance().startAutoStartGuide();
                overridePendingTransition(R.anim.none, R.anim.none);
                return;
            } catch (Exception e) {
                // 失败时回退到应用详情页
            }
        } else if (brand.equalsIgnoreCase("oppo")) {
            try {
                Intent intent = new Intent();
                ComponentName componentName = ComponentName.unflattenFromString("com.coloros.safecenter/com.coloros.privacypermissionsentry.PermissionTopActivity");
                intent.setComponent(componentName);
                InternalMultiplePermissionActivity.this.startActivity(intent);
                NotificationCenter.getInstance().showNotification(getString(R.string.auto_start_permission_des, getString(R.string.app_name)), 1012);
                return;
            } catch (Exception e) {
                // 失败时回退到应用详情页
            }
        }
        openAppDetailSettings();
    }

    /**
     * Opens the system application details screen for this package and posts the same notification
     * 1012 as the vivo and OPPO paths; unlike the vendor branches it has no try block.
     */
    public final void openAppDetailSettings() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        NotificationCenter.getInstance().showNotification(getString(R.string.auto_start_permission_des, getString(R.string.app_name)), 1012);

    }


    /**
     * Only a true result persists the flag and closes the activity; false just logs.
     */
    public final void onAutoStartResult(boolean enabled) {
        if (!enabled) {
            AnalyticsLogger.logEvent("AutoStart_Failed");
        } else {
            PermissionStateStore.setAutoStartEnabled(true);
            AnalyticsLogger.logEvent("AutoStart_Successed");
            finish();
        }
    }

    /**
     * Replaces the toolbar colouring with a transparent status bar on API 19 and above.
     */
    @Override
    public void applyToolbarColorToStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarTransparent(this);
        }
    }

    /**
     * super is not called, so back never closes this activity; it only plays the shake animation
     * on the content view.
     */
    @Override
    public void onBackPressed() {
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.content_shake);
        shakeView.startAnimation(shakeAnim);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (awaitingSettingsReturn) {
            int validatePermission = PermissionChecker2.checkPermission("AUTO_START");
            // Codes other than 0 to 3 fall through with no action, yet the flag is still cleared
            // below.
            switch (validatePermission) {
                case 0:
                    onAutoStartResult(true);
                    break;
                case 2:
                    verifyLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    verifyLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    onAutoStartResult(false);
                    break;
            }
            awaitingSettingsReturn = false;
        }
    }
}
