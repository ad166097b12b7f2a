package com.bridazo.test.module.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.bridazo.test.module.smartlocker.service.SmartLockerService;

/**
 * The app's settings switches. Each is kept in the "optimizer_setting" preferences; a change is
 * announced on this provider's URI for the switch (content://PACKAGE.setting/PATH_...), which
 * observers such as AppFeatureReporter watch.
 */
public class SettingProvider extends ContentProvider {
    private static final String PREFS = "optimizer_setting";

    public static final String PATH_BOOST_NOTIFICATION = "PATH_BOOST_NOTIFICATION_SWITCH";
    public static final String PATH_JUNK_NOTIFICATION = "PATH_JUNK_NOTIFICATION_SWITCH";
    public static final String PATH_CPU_NOTIFICATION = "PATH_CPU_NOTIFICATION_SWITCH";
    public static final String PATH_BATTERY_NOTIFICATION = "PATH_BATTERY_NOTIFICATION_SWITCH";
    public static final String PATH_CHARGING_REPORT = "PATH_CHARGING_REPORT_SWITCH";
    public static final String PATH_DAILY_NEWS = "PATH_DAILY_NEWS_SWITCH";
    public static final String PATH_EXTERNAL_CONTENT = "PATH_EXTERNAL_CONTENT_SWITCH";
    public static final String PATH_CELSIUS = "PATH_CELSIUS_SWITCH";
    public static final String PATH_CHARGING_INDICATOR = "PATH_CHARGING_INDICATOR_SWITCH";
    public static final String PATH_SMART_CHARGING = "PATH_SMART_CHARGING_SWITCH";
    public static final String PATH_SMART_LOCK = "PATH_SMART_LOCK_SWITCH";
    public static final String PATH_SMART_LOCK_MODE = "PATH_SMART_LOCK_MODE";
    public static final String PATH_AUTO_BOOSTER = "PATH_AUTO_BOOSTER_SWITCH";
    public static final String PATH_CALL_REMINDER = "PATH_CALL_REMINDER_SWITCH";

    public static Uri getUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".setting/" + path);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean get(Context context, String path, boolean defaultValue) {
        return prefs(context).getBoolean(path, defaultValue);
    }

    private static void set(Context context, String path, boolean value) {
        prefs(context).edit().putBoolean(path, value).apply();
        context.getContentResolver().notifyChange(getUri(context, path), null);
    }

    public static boolean isBoostNotificationEnabled(Context context) {
        return get(context, PATH_BOOST_NOTIFICATION, true);
    }

    public static void setBoostNotificationEnabled(Context context, boolean enabled) {
        set(context, PATH_BOOST_NOTIFICATION, enabled);
    }

    public static boolean isJunkNotificationEnabled(Context context) {
        return get(context, PATH_JUNK_NOTIFICATION, true);
    }

    public static void setJunkNotificationEnabled(Context context, boolean enabled) {
        set(context, PATH_JUNK_NOTIFICATION, enabled);
    }

    public static boolean isCpuNotificationEnabled(Context context) {
        return get(context, PATH_CPU_NOTIFICATION, true);
    }

    public static void setCpuNotificationEnabled(Context context, boolean enabled) {
        set(context, PATH_CPU_NOTIFICATION, enabled);
    }

    public static boolean isBatteryNotificationEnabled(Context context) {
        return get(context, PATH_BATTERY_NOTIFICATION, true);
    }

    public static void setBatteryNotificationEnabled(Context context, boolean enabled) {
        set(context, PATH_BATTERY_NOTIFICATION, enabled);
    }

    public static boolean isChargingReportEnabled(Context context) {
        return get(context, PATH_CHARGING_REPORT, true);
    }

    public static void setChargingReportEnabled(Context context, boolean enabled) {
        set(context, PATH_CHARGING_REPORT, enabled);
    }

    public static boolean isDailyNewsShowAutomatically(Context context) {
        return get(context, PATH_DAILY_NEWS, true);
    }

    public static void setDailyNewsShowAutomatically(Context context, boolean enabled) {
        set(context, PATH_DAILY_NEWS, enabled);
    }

    public static boolean isExternalContentEnabled(Context context) {
        return get(context, PATH_EXTERNAL_CONTENT, true);
    }

    public static boolean isCelsiusEnabled(Context context) {
        return get(context, PATH_CELSIUS, true);
    }

    public static boolean isCelsiusUnit(Context context) {
        return isCelsiusEnabled(context);
    }

    public static boolean isChargingIndicatorEnabled(Context context) {
        return get(context, PATH_CHARGING_INDICATOR, true);
    }

    public static boolean isSmartChargingEnabled(Context context) {
        return get(context, PATH_SMART_CHARGING, false);
    }

    public static boolean isSmartLockEnabled(Context context) {
        return get(context, PATH_SMART_LOCK, false);
    }

    public static boolean isSmartLockerSettingOn(Context context) {
        return isSmartLockEnabled(context);
    }

    /** mode records which entry turned the smart lock on (-1 when none is given). */
    public static void setSmartLockEnabledWithMode(Context context, boolean enabled, int mode) {
        prefs(context).edit().putInt(PATH_SMART_LOCK_MODE, mode).apply();
        set(context, PATH_SMART_LOCK, enabled);
        if (enabled) {
            // the locker service listens for the screen going off from now on
            context.startService(new Intent(context, SmartLockerService.class));
        }
    }

    public static void setSmartLockEnabled(Context context, boolean enabled) {
        set(context, PATH_SMART_LOCK, enabled);
        if (enabled) {
            // the locker service listens for the screen going off from now on
            context.startService(new Intent(context, SmartLockerService.class));
        }
    }

    public static void enableSmartLock(Context context, boolean enabled, int mode) {
        setSmartLockEnabledWithMode(context, enabled, mode);
    }

    public static void setAutoBoosterEnabled(Context context, boolean enabled) {
        set(context, PATH_AUTO_BOOSTER, enabled);
    }

    public static void setCallIdleAlertEnabled(Context context, boolean enabled) {
        set(context, PATH_CALL_REMINDER, enabled);
    }

    public static void setExternalContentEnabled(Context context, boolean enabled) {
        set(context, PATH_EXTERNAL_CONTENT, enabled);
    }

    public static void setCelsiusEnabled(Context context, boolean enabled) {
        set(context, PATH_CELSIUS, enabled);
    }

    public static void setChargingIndicatorEnabled(Context context, boolean enabled) {
        set(context, PATH_CHARGING_INDICATOR, enabled);
    }

    public static void setSmartChargingEnabled(Context context, boolean enabled) {
        set(context, PATH_SMART_CHARGING, enabled);
    }

    public static boolean isAutoBoosterEnabled(Context context) {
        return get(context, PATH_AUTO_BOOSTER, false);
    }

    public static boolean isCallIdleAlertEnabled(Context context) {
        return get(context, PATH_CALL_REMINDER, true);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
