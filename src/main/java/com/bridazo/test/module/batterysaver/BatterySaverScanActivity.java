/*
 * Opens the battery saver scan screen: it logs the page view, applies the battery saver theme,
 * records a BatterySaver click and places a new BatterySaverScanFragment in fragmentContainer,
 * replacing any fragment already there.
 */
package com.bridazo.test.module.batterysaver;

import android.os.Bundle;

import com.drabevik.max.core.AnalyticsHelper;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.ClickTracker;
import com.bridazo.test.BackShowAdActivity;
import com.bridazo.test.R;

public class BatterySaverScanActivity extends BackShowAdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        Analytics.logEvent("topic-7wikx2ctw", "battery_scanpage_viewed");
        // Set before setContentView so the inflated layout uses this theme.
        setTheme(R.style.AppTheme_BatterySaver_Optimizer);
        setContentView(R.layout.battery_saver_activity_scan);

        ClickTracker.recordClick("BatterySaver");

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, BatterySaverScanFragment.newInstance(), "ScanFragment")
                .commit();

        AnalyticsHelper.trackScreen("BatterySaver");
    }

    public void onBackAdShown() {
    }
}
