package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: charging report. */
public class FirstOtherSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_charging_report;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isChargingReportEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setChargingReportEnabled(context, checked);
    }
}
