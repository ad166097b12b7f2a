/*
 * Notification settings screen with four switches, for boost, junk, CPU and battery notifications.
 * Each switch starts from the value SettingProvider returns. Tapping a whole row flips its switch
 * and writes the new value back through SettingProvider. Only when a notification is turned off
 * does it also log an analytics event naming the feature.
 */
package com.bridazo.test.module.setting;

import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.drabevik.max.core.BaseToolbarActivity;
import com.drabevik.max.core.Analytics;
import com.bridazo.test.R;

public class SettingNotificationActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notification);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow only closes the screen; nothing is left to save, because each row
                // click writes its value at once.
                finish();
            }
        });

        final SwitchCompat boostToggle = (SwitchCompat) findViewById(R.id.setting_notification_boost_toggle);
        final SwitchCompat junkToggle = (SwitchCompat) findViewById(R.id.setting_notification_junk_toggle);
        final SwitchCompat cpuToggle = (SwitchCompat) findViewById(R.id.setting_notification_cpu_toggle);
        final SwitchCompat batteryToggle = (SwitchCompat) findViewById(R.id.setting_notification_battery_toggle);
        // Initial states are read from SettingProvider before any row listener is attached.
        boostToggle.setChecked(SettingProvider.isBoostNotificationEnabled(this));
        junkToggle.setChecked(SettingProvider.isJunkNotificationEnabled(this));
        cpuToggle.setChecked(SettingProvider.isCpuNotificationEnabled(this));
        batteryToggle.setChecked(SettingProvider.isBatteryNotificationEnabled(this));

        findViewById(R.id.setting_notification_boost_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked is the state before the click, so true means boost is being turned
                // off. For example, with boost on, a click turns the switch off, stores false and
                // logs one Off event with FeatureName "Boost"; turning it back on logs nothing.
                boolean isChecked = boostToggle.isChecked();
                boostToggle.setChecked(!isChecked);
                SettingProvider.setBoostNotificationEnabled(SettingNotificationActivity.this, !isChecked);
                if (isChecked) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Boost");
                }
            }
        });

        findViewById(R.id.setting_notification_junk_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow for junk: flip the switch, store the inverted value, and log only when
                // turning off.
                boolean isChecked = junkToggle.isChecked();
                junkToggle.setChecked(!isChecked);
                SettingProvider.setJunkNotificationEnabled(SettingNotificationActivity.this, !isChecked);
                if (isChecked) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Junk");
                }
            }
        });

        findViewById(R.id.setting_notification_cpu_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow for CPU, with the event tagged "CPU".
                boolean isChecked = cpuToggle.isChecked();
                cpuToggle.setChecked(!isChecked);
                SettingProvider.setCpuNotificationEnabled(SettingNotificationActivity.this, !isChecked);
                if (isChecked) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "CPU");
                }
            }
        });

        findViewById(R.id.setting_notification_battery_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow for battery, with the event tagged "Battery".
                boolean isChecked = batteryToggle.isChecked();
                batteryToggle.setChecked(!isChecked);
                SettingProvider.setBatteryNotificationEnabled(SettingNotificationActivity.this, !isChecked);
                if (isChecked) {
                    Analytics.logEvent("Push_NotificationSettings_Off_Clicked", "FeatureName", "Battery");
                }
            }
        });
    }

    @Override
    protected final int getToolbarId() {
        // Tells the base activity which view in this layout is the toolbar.
        return R.id.toolbar;
    }
}
