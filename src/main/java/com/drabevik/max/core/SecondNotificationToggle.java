package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: cpu cooling reminders. */
public class SecondNotificationToggle extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_cpu_notification;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isCpuNotificationEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setCpuNotificationEnabled(context, checked);
    }
}
