package com.drabevik.max.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.bridazo.test.module.cpucooler.CpuDetailActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;

public class CpuCoolerHelper {

    private static final String PREFS_NAME = "optimizer_cpu_cooler_ui";

    private static final String PREF_KEY_BUTTON_CLICK_COUNT = "PREF_KEY_BUTTON_CLICK_COUNT";
    private static final String PREF_KEY_ACC_FLOAT_PERMISSION_ENABLE = "PREF_KEY_ACC_FLOAT_PERMISSION_ENABLE";

    /**
     * If no cooling is needed, this shows the done notification and opens no screen.
     */
    public static void openCpuCooler(Activity context) {
        if (!AppMemoryCache.getInstance().isCoolingNeeded()) {
            TopicEventLogger.logEvent("topic-7rtzek6qk", "cpu_donepage_viewed");
            ClickTracker.startDonePage(context, "CpuCooler",
                    context.getString(com.bridazo.test.R.string.cpu_cooler_text),
                    context.getString(com.bridazo.test.R.string.cpu_result_done_title),
                    context.getString(com.bridazo.test.R.string.cpu_result_done_subtitle_no_app));
        } else {
            // A fresh, non-empty memory scan lets the detail screen open directly; otherwise a
            // full scan runs first.
            boolean fromBoostScanResult = !AppMemoryCache.getInstance().isStale() && AppMemoryCache.getInstance().getAppMemories().size() > 0;
            Intent intent = new Intent(context,
                    fromBoostScanResult ? CpuDetailActivity.class : CpuScanActivity.class);
            // Clear-top plus single-top reuses an existing instance of the target screen instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }

    }

    /**
     * Uses the same bands as getStateText: up to 35 is normal, 35 up to but not including 43 is
     * yellow, 43 and above is red. Change both together.
     */
    public static int getStateColor(Context context) {
        float temperature = TemperatureMonitor.getInstance().getCurrentTemperature();
        if (temperature <= 35) {
            return ThemeUtils.getDefaultColor(context);
        } else if (temperature < 43) {
            return ContextCompat.getColor(context, com.bridazo.test.R.color.secondary_yellow);
        } else {
            return ContextCompat.getColor(context, com.bridazo.test.R.color.secondary_red);
        }
    }

    public static void setFloatPermissionEnabled(Context context, boolean enabled) {
        PrefsManager.get(context, PREFS_NAME).putBoolean(PREF_KEY_ACC_FLOAT_PERMISSION_ENABLE, enabled);
    }

    public static String getStateText(Context context, float temperature) {
        int temperatureStringId;
        if (temperature <= 35) {
            temperatureStringId = com.bridazo.test.R.string.cpu_phone_state_cool;
        } else if (temperature < 43) {
            temperatureStringId = com.bridazo.test.R.string.cpu_phone_state_overheated;
        } else {
            temperatureStringId = com.bridazo.test.R.string.cpu_phone_state_extremely_heated;
        }

        return context.getString(temperatureStringId);
    }

    public static int getButtonClickCount(Context context) {
        return PrefsManager.get(context, PREFS_NAME).getInt(PREF_KEY_BUTTON_CLICK_COUNT, 0);
    }

    public static void setButtonClickCount(Context context, int count) {
        PrefsManager.get(context, PREFS_NAME).putInt(PREF_KEY_BUTTON_CLICK_COUNT, count);
    }


    public static boolean isFloatPermissionEnabled(Context context) {
        // Defaults to true when nothing has been stored yet.
        return PrefsManager.get(context, PREFS_NAME).getBoolean(PREF_KEY_ACC_FLOAT_PERMISSION_ENABLE, true);
    }

    /**
     * The returned minutes never drop below 1 and never exceed temperature minus 30, unless that
     * limit is itself below 1.
     */
    public static String suggestionText(Context context, int temperature, int minutes) {
        if (temperature <= 35) {
            minutes = 1;
        } else if (minutes < 10) {
            minutes = 5;
        } else {
            // Integer steps: 14 minutes gives 0*3+5 = 5, and 20 minutes gives 2*3+5 = 11.
            minutes = (minutes - 10) / 5 * 3 + 5;
        }

        int lower = temperature - 30;
        // Cap example: at 38 degrees, 11 minutes becomes 8.
        if (minutes > lower) {
            minutes = lower;
        }
        // At 30 degrees or less the cap is 0 or negative, so the result is raised back to 1.
        if (minutes < 1) {
            minutes = 1;
        }
        return context.getString(com.bridazo.test.R.string.cpu_cooler_suggestion_close, minutes);
    }
}
