/*
 * Offers the same charging-report toggle screen as the external variant, but built on
 * HSAppCompatActivity with AndroidX classes and the core AdConfig and AnalyticsTracker. It
 * overrides getToolbarId with the layout's toolbar id, tints and installs that toolbar, and lets
 * the up button finish the screen. A tap on the row flips the switch, logs only the switch-off
 * event and saves the new state via SettingProvider. onResume reloads that state, so the switch
 * matches storage each time the screen is shown.
 */
package com.bridazo.test.module.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.drabevik.max.core.AdConfig;
import com.drabevik.max.core.AnalyticsTracker;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class ChargingReportSettingActivity extends HSAppCompatActivity {

    private SwitchCompat settingSwitch;

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charging_report_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(ChargingReportSettingActivity.this, R.color.white_primary));
         toolbar.setTitle(getString(R.string.charging_report_title));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_white, null);
        drawable.setColorFilter(ContextCompat.getColor(ChargingReportSettingActivity.this, R.color.white_primary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called.
        // Enabling home-as-up produces the android.R.id.home item that onOptionsItemSelected
        // handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingSwitch = findViewById(R.id.switch_setting_charging_report);
        findViewById(R.id.relative_layout_setting_charging_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips first and reads isChecked afterwards, so the logged event and the
                // persisted value both see the new state.
                settingSwitch.setChecked(!settingSwitch.isChecked());

                if (!settingSwitch.isChecked()) {

                    AnalyticsTracker.logEvent("topic-73nnxjxns", "chargingreport_close");
                }
                SettingProvider.setChargingReportEnabled(ChargingReportSettingActivity.this, settingSwitch.isChecked());
            }
        });
        // The ad notice is shown unless the charging report is ad-free.
        findViewById(R.id.may_contain_ads_setting_charging_report).setVisibility(AdConfig.isAdFree("ChargingReport") ? View.GONE : View.VISIBLE);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every later resume, so the switch shows the saved value even
        // if it changed while the screen was paused.
        settingSwitch.setChecked(SettingProvider.isChargingReportEnabled(ChargingReportSettingActivity.this));
    }


}
