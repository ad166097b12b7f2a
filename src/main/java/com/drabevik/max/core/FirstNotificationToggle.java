package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: boost reminders. */
public class FirstNotificationToggle extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_boost_notification;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isBoostNotificationEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setBoostNotificationEnabled(context, checked);
    }
}
