package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: smart lock screen. */
public class SecondSmartManagerSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_smart_lock;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isSmartLockEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setSmartLockEnabled(context, checked);
    }
}
