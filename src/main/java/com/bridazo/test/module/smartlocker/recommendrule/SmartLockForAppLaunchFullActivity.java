/*
 * Shows a full-screen smart lock promotion at app launch. Creating it logs a view event and bumps
 * a stored promotion counter and timestamp. Its flashing button enables smart lock with a toast
 * before closing, while the close button just finishes. Both exits skip the transition animation,
 * and the flash is stopped on destroy.
 */
package com.bridazo.test.module.smartlocker.recommendrule;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.PrefsManager;
import com.drabevik.max.core.StatusBarUtils;
import com.drabevik.max.core.ToastUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.view.FlashButton;

public class SmartLockForAppLaunchFullActivity extends HSAppCompatActivity {

    @Override
    public void applyToolbarColorToStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
    }

    /**
     * Reads the count with a default of 0, so the first call stores 1 and a stored 2 becomes 3;
     * the time saved is the current epoch milliseconds. Runs on every onCreate.
     */
    public final void recordPromotion() {
        final PrefsManager prefsManager = PrefsManager.getInstance(this, "optimizer_smart_lock_content");
        prefsManager.putInt("SMART_LOCK_HAS_PROMOTED_COUNT", prefsManager.getInt("SMART_LOCK_HAS_PROMOTED_COUNT", 0) + 1);
        prefsManager.putLong("SMART_LOCK_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    public FlashButton contentButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_placement_style_5_for_smart_lock);

        getWindow().setBackgroundDrawable(null);

        contentButton = (FlashButton) findViewById(R.id.content_button);
        // The repeat count is set before start, so the flash runs for 10 repeats.
        contentButton.setRepeatCount(10);
        contentButton.start();
        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is enabled and the toast shown before the click is logged and the
                // page closes.
                enableSmartLockWithToast();
                AnalyticsLogger.logEventWithParams("Content_Clicked", "Placement_Content", "AppLaunch_SmartLock");

                finish();
                // Passing 0 for both animations closes the page with no transition.
                overridePendingTransition(0, 0);
            }
        });

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        AnalyticsLogger.logEventWithParams("Content_Viewed", "Placement_Content", "AppLaunch_SmartLock");
        recordPromotion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (contentButton != null) {
            contentButton.stop();
        }
    }

    public final void enableSmartLockWithToast() {
        SettingProvider.enableSmartLock(this, true, -1);
        ToastUtils.show(getString(R.string.content_smart_lock_enabled_toast));
    }
}
