/*
 * Decides whether a battery recommendation may be shown and builds its card. fillResult copies
 * isValid into the request, and createCard wraps the placement in a BatteryContentCard. isValid
 * passes only when all of these hold: a remote enable flag is on, the battery is at or above a
 * configurable temperature alarm, the last battery clean is old enough, and enough time has passed
 * since the last display timestamp stored in preferences.
 */
package com.drabevik.max.core;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;

public class BatteryContentRule implements ContentRule {
    @Override
    public String getName() {
        return "Battery";
    }

    @Override
    public void fillResult(ContentRequest request) {
        request.setShow(isValid());
    }

    @Override
    public ContentCard createCard(String placement) {
        return new BatteryContentCard(placement);
    }


    public boolean isValid() {
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content",
            "Battery", "Enable")) {
            return false;
        }
        float temperature = BatteryStateMonitor.getInstance().getTemperature();
        if (temperature < 0) {
            // A negative reading is replaced by 40, which equals the default alarm threshold, so
            // with the default config an unknown temperature passes the next check.
            temperature = 40f;
        }
        float batteryTemperatureAlarmTmp = RemoteConfig.getFloat(40f, "Application", "ContentRecommendRule",
            "Content", "Battery", "BatteryTemperatureAlarm"
            );
        if (temperature < batteryTemperatureAlarmTmp) {
            return false;
        }
        float cleanedTimeCheck = RemoteConfig.getFloat(0.5f, "Application", "ContentRecommendRule", "Content",
            "Battery", "CleanedTimeCheck"
            );
        // The config value is in hours, so the default 0.5 becomes 0.5 * 3,600,000 = 1,800,000 ms,
        // and a clean within the last 30 minutes blocks the card.
        if ((System.currentTimeMillis() - BatterySaverContentProvider.getLastCleanTime()) <
                (cleanedTimeCheck * 60.0f * 60.0f * 1000.0f)) {
            return false;
        }
        float timeInterval = RemoteConfig.getFloat(6.0f, "Application", "ContentRecommendRule", "Content",
            "Battery", "TimeIntervalInHour"
            );
        // The default 6 hours becomes 21,600,000 ms; a missing timestamp reads as 0, so the
        // elapsed time is the whole epoch time and the check passes.
        boolean isValid = System.currentTimeMillis() - PrefsManager.getInstance(HSApplication.getContext(),
            "optimizer_battery_content").getLong
            ("PREF_KEY_BATTERY_LAST_DISPLAY_TIMESTAMP",
            0L) >= (long) (timeInterval * 60.0f * 60.0f * 1000.0f);
        String message = "BatteryForSmartLockContentCreator isValid() result = " + isValid;

        return isValid;
    }
}
