package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.drabevik.max.core.VitalNotificationSettings;

/**
 * Turns the lock-screen notification list on or off.
 */
public class VitalNotificationSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_notification_setting);
        SwitchCompat enable = findViewById(R.id.vital_notification_setting_switch);
        enable.setChecked(VitalNotificationSettings.isEnabled());
        enable.setOnCheckedChangeListener((button, checked) -> VitalNotificationSettings.setEnabled(checked));
    }
}
