package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: charging indicator. */
public class BatterySettingItem extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_charging_indicator;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isChargingIndicatorEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setChargingIndicatorEnabled(context, checked);
    }
}
