package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: show daily news automatically. */
public class ThirdOtherSetting extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_daily_news;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isDailyNewsShowAutomatically(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setDailyNewsShowAutomatically(context, checked);
    }
}
