package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: after-call assistant. */
public class ThirdCleanSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_call_reminder;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isCallIdleAlertEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setCallIdleAlertEnabled(context, checked);
    }
}
