package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;

/**
 * The shared gate of the contents shown on battery events (charger plugged or unplugged, battery
 * status): they are on by config, and one shows at most once per interval.
 */
public class BatteryState {

    private static PrefsManager prefs() {
        return PrefsManager.getInstance(HSApplication.getContext(), "optimizer_battery_external_content");
    }

    /** On by config, and the interval since the last battery content has passed. */
    public static boolean canShow() {
        if (!RemoteConfig2.getBoolean(true, "Application", "ContentRecommendRule", "ExternalContent", "BatteryPlacement", "Enable")) {
            return false;
        }
        float hours = RemoteConfig2.getFloat(1f, "Application", "ContentRecommendRule", "ExternalContent", "BatteryPlacement", "TimeIntervalInHour");
        return System.currentTimeMillis() - prefs().getLong("PREF_KEY_LAST_SHOW_TIME", 0L) >= (long) (hours * 60 * 60 * 1000);
    }

    public static void recordShow() {
        prefs().putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
    }
}
