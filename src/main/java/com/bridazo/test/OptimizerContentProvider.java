/*
 * Answers cross-process requests that arrive through call(), keyed by the method string. Each GET
 * name reads one value from a module's static store and returns it in a fresh one-entry Bundle.
 * Each START name opens a screen from the provider's context, in a new task. When arg is not
 * empty, a START case also logs a detail-page analytics event with arg as the source. The
 * URI-based operations do nothing, so callers must use call() with one of the names declared here.
 */
package com.bridazo.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.JunkCleanStore;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.batterysaver.BatterySaverContentProvider;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.cpucooler.CpuScanActivity;
import com.bridazo.test.module.junkclean.JunkScanDotDiffusionActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

public class OptimizerContentProvider extends ContentProvider {
    private final String logTag = OptimizerContentProvider.class.getSimpleName();

    /**
     * Package-private names that call() switches on; each GET name returns a Bundle holding
     * exactly one key, which the caller must read with the same key string used in that case.
     */
    static final String METHOD_GET_MEMORY_LAST_CLEAN_TIME = "METHOD_GET_MEMORY_LAST_CLEAN_TIME";
    static final String METHOD_GET_MEMORY_LAST_CLEAN_RESULT_PERCENT = "METHOD_GET_MEMORY_LAST_CLEAN_RESULT_PERCENT";
    static final String METHOD_GET_JUNK_LAST_CLEAN_TIME = "METHOD_GET_JUNK_LAST_CLEAN_TIME";
    static final String METHOD_GET_CPU_LAST_CLEAN_TIME = "METHOD_GET_CPU_LAST_CLEAN_TIME";
    static final String METHOD_GET_BATTERY_LAST_CLEAN_TIME = "METHOD_GET_BATTERY_LAST_CLEAN_TIME";
    static final String METHOD_GET_PRIVACY_LOCK_APP_COUNT = "METHOD_GET_PRIVACY_LOCK_APP_COUNT";
    static final String METHOD_GET_CPU_TEMPERATURE_DROPPED_VALUE = "METHOD_GET_CPU_TEMPERATURE_DROPPED_VALUE";

    /**
     * START names return no data and only open a screen, so a caller gets null back whether or not
     * the screen opened.
     */
    static final String METHOD_START_MEMORY = "METHOD_START_MEMORY";
    static final String METHOD_START_JUNK = "METHOD_START_JUNK";
    static final String METHOD_START_BATTERY = "METHOD_START_BATTERY";
    static final String METHOD_START_CPU = "METHOD_START_CPU";
    static final String METHOD_START_PRIVACY = "METHOD_START_PRIVACY";

    public OptimizerContentProvider() {
    }

    /**
     * No content URIs are served: delete, getType, insert, query and update all report nothing (0
     * or null), so every caller goes through call().
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    /**
     * No setup is done here because every value is fetched from static module calls at the moment
     * call() runs.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // A GET case builds a new Bundle on every call; a caller that reads a different key gets
        // the Bundle default, for example 0 from getLong or getInt.
        switch (method) {
            case METHOD_GET_MEMORY_LAST_CLEAN_TIME:
                Bundle memoryBundle = new Bundle();
                memoryBundle.putLong("EXTRA_KEY_MEMORY_LAST_CLEAN_TIME", NormalBoostProvider.getLastCleanTime());  // 最后清理时间
                return memoryBundle;
            case METHOD_GET_MEMORY_LAST_CLEAN_RESULT_PERCENT:
                Bundle memoryPercentBundle = new Bundle();
                memoryPercentBundle.putInt("EXTRA_KEY_MEMORY_LAST_CLEAN_RESULT_PERCENT", NormalBoostProvider.getLastCleanResultPercent());  // 最后清理占比
                return memoryPercentBundle;

            case METHOD_GET_JUNK_LAST_CLEAN_TIME:
                Bundle junkBundle = new Bundle();
                junkBundle.putLong("EXTRA_KEY_JUNK_LAST_CLEAN_TIME", JunkCleanStore.getJunkCleanDoneTime());  // 最后清理时间
                return junkBundle;

            case METHOD_GET_CPU_LAST_CLEAN_TIME:
                Bundle cpuBundle = new Bundle();
                cpuBundle.putLong("EXTRA_KEY_CPU_LAST_CLEAN_TIME", CpuContentProvider.getLastCleanTime());  // 最后清理时间
                return cpuBundle;
            case METHOD_GET_CPU_TEMPERATURE_DROPPED_VALUE:
                Bundle cpuDropTempBundle = new Bundle();
                cpuDropTempBundle.putInt("EXTRA_KEY_CPU_TEMPERATURE_DROPPED_VALUE", CpuContentProvider.getTemperatureDroppedValue());  // 降温值
                return cpuDropTempBundle;

            case METHOD_GET_BATTERY_LAST_CLEAN_TIME:
                Bundle drainBundle = new Bundle();
                drainBundle.putLong("EXTRA_KEY_BATTERY_LAST_CLEAN_TIME", BatterySaverContentProvider.getLastCleanTime());  // 最后清理时间
                return drainBundle;

            case METHOD_GET_PRIVACY_LOCK_APP_COUNT:
                Bundle appProtectedBundle = new Bundle();
                appProtectedBundle.putInt("EXTRA_KEY_PRIVACY_LOCK_APP_COUNT", AppLockProvider.getLockedAppCount());  // 已锁定的 APP 数量
                return appProtectedBundle;

            case METHOD_START_MEMORY:
                // Only the memory launch marks the intent as coming from an external app; the
                // junk, battery, CPU and privacy launches pass no such flag.
                Intent boostIntent = new Intent(getContext(), MainActivity.class);
                boostIntent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_APP", true);
                // The provider's context is not an Activity, so NEW_TASK is required for
                // startActivity. CLEAR_TOP with SINGLE_TOP reuses a running instance of the target
                // and drops the screens above it, instead of stacking a second copy.
                boostIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(boostIntent);

                // arg is the analytics source: null or empty skips the event. For example, arg
                // "widget" logs Memory_DetailPage_Viewed with Source=widget.
                if (!TextUtils.isEmpty(arg)) {
                    AnalyticsLogger.logEvent("Memory_DetailPage_Viewed", "Source", arg);
                }
                break;
            case METHOD_START_JUNK:
                Intent junkIntent = new Intent(getContext(), JunkScanDotDiffusionActivity.class);
                junkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(junkIntent);

                if (!TextUtils.isEmpty(arg)) {
                    AnalyticsLogger.logEvent("Junk_DetailPage_Viewed", "Source", arg);
                }
                break;
            case METHOD_START_BATTERY:
                Intent intent = new Intent(getContext(), BatterySaverScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                if (!TextUtils.isEmpty(arg)) {
                    AnalyticsLogger.logEvent("Battery_DetailPage_Viewed", "Source", arg);
                }
                break;
            case METHOD_START_CPU:
                // Celsius is assumed only when no extras arrive. A Bundle without the key makes
                // getBoolean return false, so CpuScanActivity then gets unit 2.
                boolean isCpuCelsius = true;
                if (extras != null) {
                    isCpuCelsius = extras.getBoolean("EXTRA_KEY_CPU_TEMPERATURE_IS_CELSIUS");
                }
                Intent intentCpu = new Intent(getContext(), CpuScanActivity.class);
                intentCpu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // 1 为摄氏度，2 为华氏度
                intentCpu.putExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT",
                        isCpuCelsius ? 1 : 2);
                getContext().startActivity(intentCpu);

                if (!TextUtils.isEmpty(arg)) {
                    AnalyticsLogger.logEvent("Cpu_DetailPage_Viewed", "Source", arg);
                }
                break;
            case METHOD_START_PRIVACY:
                Intent appProtectIntent;
                // The current lock state picks the screen: AppLockHomeActivity when app lock is
                // enabled, otherwise GuideAppProtectedActivity. Both get the same flags and the
                // same analytics handling.
                if (AppLockProvider.isAppLockEnabled()) {
                    appProtectIntent = new Intent(getContext(), AppLockHomeActivity.class);
                } else {
                    appProtectIntent = new Intent(getContext(), GuideAppProtectedActivity.class);
                }
                appProtectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(appProtectIntent);

                if (!TextUtils.isEmpty(arg)) {
                    AnalyticsLogger.logEvent("Privacy_DetailPage_Viewed", "Source", arg);
                }
                break;
            // Unknown method names are ignored; like every START case, they fall through to return
            // null.
            default:
                break;
        }
        return null;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
