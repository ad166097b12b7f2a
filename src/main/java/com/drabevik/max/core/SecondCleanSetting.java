package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: clean suggestions outside the app. */
public class SecondCleanSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_external_content;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isExternalContentEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setExternalContentEnabled(context, checked);
    }
}
