/*
 * Shows a prompt outside the app suggesting that the user lock the package named in
 * EXTRA_KEY_LOCK_APP_PACKAGE_NAME. Its action button flashes five times, and a tap opens
 * MainActivity with the package, its label and the recommendation flag under AppLockHomeActivity's
 * extra keys. Opening and finishing both pass 0 animations, so the window appears and disappears
 * without transitions.
 */
package com.bridazo.test.module.appprotect;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.AppConfigProvider;
import com.drabevik.max.core.AnalyticsLogger;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.view.FlashButton;

public class AppLockRecommendAlertExternalActivity extends ExternalAppCompatActivity {
    public TextView subtitleView;
    public FlashButton actionButton;

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including those from the buttons and back, so no exit
        // animation plays.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen, without calling the default handling; any exception from
        // finish is printed rather than thrown.
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the window opens without an enter animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_lock_recommend_alert_external);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarTransparent(this);
        }

        Intent intent = getIntent();
        String packageName = intent.getStringExtra("EXTRA_KEY_LOCK_APP_PACKAGE_NAME");

        subtitleView = findViewById(R.id.content_subtitle);
        subtitleView.setText(getString(R.string.content_app_lock_content_app, AppConfigProvider.getInstance().getAppLabel(packageName)));

        actionButton = findViewById(R.id.content_button);
        actionButton.setRepeatCount(5);
        actionButton.startFlash();

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEventWithParam("AppLock_Promote_Page_Clicked", "origin", "outapp");

                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
                // stacking a new one, and NEW_TASK allows the launch from this external context.
                Intent intent = new Intent(AppLockRecommendAlertExternalActivity.this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_LOCK")
                        .putExtra(AppLockHomeActivity.EXTRA_PACKAGE_NAME, packageName)
                        .putExtra(AppLockHomeActivity.EXTRA_APP_LABEL, AppConfigProvider.getInstance().getAppLabel(packageName))
                        .putExtra(AppLockHomeActivity.EXTRA_RECOMMEND_JUMP_TO_APP_LOCK_HOME, true);

                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AnalyticsLogger.logEventWithParam("AppLock_Promote_Page_Viewed", "origin", "outapp");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the flash started in onCreate.
        actionButton.stop();
    }

}
