package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: battery reminders. */
public class ThirdNotificationToggle extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_battery_notification;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isBatteryNotificationEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setBatteryNotificationEnabled(context, checked);
    }
}
