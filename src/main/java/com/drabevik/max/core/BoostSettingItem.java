package com.drabevik.max.core;

import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;

/** Settings switch: auto boost. */
public class BoostSettingItem extends SwitchSettingItem {
    @Override
    public int getTitleRes() {
        return R.string.setting_auto_booster;
    }

    @Override
    public boolean isChecked(Context context) {
        return SettingProvider.isAutoBoosterEnabled(context);
    }

    @Override
    public void setChecked(Context context, boolean checked) {
        SettingProvider.setAutoBoosterEnabled(context, checked);
    }
}
