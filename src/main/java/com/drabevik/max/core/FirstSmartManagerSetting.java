package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: smart charging screen. */
public class FirstSmartManagerSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_smart_charging;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isSmartChargingEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setSmartChargingEnabled(context, checked);
    }
}
