package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: temperature in celsius. */
public class SecondOtherSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_celsius;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isCelsiusEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setCelsiusEnabled(context, checked);
    }
}
