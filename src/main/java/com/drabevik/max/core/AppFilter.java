package com.drabevik.max.core;

import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

/** The battery saver's rule for apps left out of the draining list: the ones the user unchecked. */
public class AppFilter {
    public boolean isExcluded(HSAppInfo app, boolean useIgnoreList) {
        return useIgnoreList && BatterySaverContentProvider.getIgnoredPackages().contains(app.getPackageName());
    }
}
