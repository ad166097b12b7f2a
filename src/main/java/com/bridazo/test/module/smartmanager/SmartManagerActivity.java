package com.bridazo.test.module.smartmanager;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;

/**
 * Smart manager screen: the switch turns the smart reminders (junk, memory, security popups) on
 * or off; the status line says which.
 */
public class SmartManagerActivity extends AppCompatActivity {

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_manager);
        statusView = findViewById(R.id.smart_manager_status);
        SwitchCompat enableSwitch = findViewById(R.id.smart_manager_switch);
        enableSwitch.setChecked(SmartManagerProvider.isEnabled(this));
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SmartManagerProvider.setEnabled(SmartManagerActivity.this, isChecked);
                updateStatus();
            }
        });
        updateStatus();
    }

    private void updateStatus() {
        statusView.setText(SmartManagerProvider.isEnabled(this) ? R.string.smart_manager_status_on
                : R.string.smart_manager_status_off);
    }
}
