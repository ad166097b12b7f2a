package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: junk clean reminders. */
public class FirstCleanSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_junk_notification;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isJunkNotificationEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setJunkNotificationEnabled(context, checked);
    }
}
