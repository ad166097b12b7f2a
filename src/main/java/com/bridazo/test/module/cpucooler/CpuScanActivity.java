/*
 * Opens the CPU cooler scan screen: it sets the layout, logs entry analytics and hosts
 * CpuScanCircleFragment, which runs the scan and decides which screen comes next. The screen stays
 * awake only while the activity is visible, between onStart and onStop. Launches whose action
 * marks a shortcut log an extra shortcut event.
 */
package com.bridazo.test.module.cpucooler;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.ClickTracker;
import com.bridazo.test.BackShowAdActivity;
import com.bridazo.test.R;

public class CpuScanActivity extends BackShowAdActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the window background so it is not painted beneath the content layout.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.cpu_cooler_activity_scan);

        Analytics.logTopicEvent("topic-7wikx2ctw", "cpu_scanpage_viewed");
        ClickTracker.onFunctionEntered("CpuCooler");

        // Runs on every onCreate, so after recreation a fresh fragment replaces any restored one
        // and the scan starts over.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CpuScanCircleFragment(), "ScanFragment").commit();

        if (TextUtils.equals(getIntent().getAction(), "ACTION_ENTER_FROM_SHORTCUT")) {
            AnalyticsLogger.logEvent("Shortcut_Click", "Type", "CPU Cooler");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Release screen on
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onShowBackAd() {

    }
}
