package com.drabevik.max.core;

import com.bridazo.test.module.setting.SettingProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * Turns the smart locker on from a promotion placement ("DonePage"): the setting goes on and the
 * locker service starts (SettingProvider), and the placement it came from is logged.
 */
public class DonePageReporter {

    public static void report(String from) {
        SettingProvider.setSmartLockEnabled(HSApplication.getContext(), true);
        AnalyticsLogger.logEventWithParams("SmartLocker_Enabled_From", "From", from);
    }
}
