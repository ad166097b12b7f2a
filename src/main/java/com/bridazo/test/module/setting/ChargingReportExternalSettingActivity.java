/*
 * Settings screen with one switch that turns the charging report on or off, built on
 * ExternalAppCompatActivity and the support library. The toolbar gets a white title and a
 * white-tinted back arrow, and the up button finishes the screen. Tapping the whole row flips the
 * switch and writes the new state through SettingProvider. onResume reads the state back, so the
 * switch reflects the stored value whenever the screen becomes visible.
 */
package com.bridazo.test.module.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.drabevik.max.cn.AdConfig;
import com.drabevik.max.cn.AnalyticsTracker;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

public class ChargingReportExternalSettingActivity extends ExternalAppCompatActivity {
    private SwitchCompat settingSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charging_report_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(ChargingReportExternalSettingActivity.this, R.color.white_primary));
        toolbar.setTitle(getString(R.string.charging_report_title));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_white, null);
        // SRC_ATOP recolours the arrow's drawn pixels white while keeping its shape.
        drawable.setColorFilter(ContextCompat.getColor(ChargingReportExternalSettingActivity.this, R.color.white_primary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingSwitch = findViewById(R.id.switch_setting_charging_report);
        // The listener sits on the row, not on the switch, so setChecked from onResume never
        // triggers a write or an analytics event.
        findViewById(R.id.relative_layout_setting_charging_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips first and reads isChecked afterwards, so both the event and the saved
                // value use the new state.
                settingSwitch.setChecked(!settingSwitch.isChecked());

                // Only a change to off is logged; turning the report on sends no event.
                if (!settingSwitch.isChecked()) {
                    AnalyticsTracker.logEvent("topic-73nnxjxns", "chargingreport_close");
                }
                SettingProvider.setChargingReportEnabled(ChargingReportExternalSettingActivity.this, settingSwitch.isChecked());
            }
        });
        // The ad notice is hidden when the charging report is ad-free and shown otherwise.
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
    protected void onResume() {
        super.onResume();
        // Re-syncs on every resume, which covers changes made while this screen was not in front.
        settingSwitch.setChecked(SettingProvider.isChargingReportEnabled(ChargingReportExternalSettingActivity.this));
    }

}
