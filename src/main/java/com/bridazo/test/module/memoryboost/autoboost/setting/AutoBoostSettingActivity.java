package com.bridazo.test.module.memoryboost.autoboost.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** The auto boost settings: one switch that turns the auto boost pop-up on or off. */
public class AutoBoostSettingActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_boost_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        CompoundButton toggle = findViewById(R.id.auto_boost_switch);
        toggle.setChecked(SettingProvider.isAutoBoosterEnabled(this));
        toggle.setOnCheckedChangeListener((button, checked) -> SettingProvider.setAutoBoosterEnabled(this, checked));
    }
}
