package com.drabevik.max.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.tormerio.app.framework.HSApplication;

/**
 * What the charge acceleration screens show about the battery: level, health, voltage,
 * temperature and charger from the battery broadcast, time estimates from BatteryStateMonitor,
 * and when the last acceleration ran.
 */
public class ChargeInfoManager {
    private static final String PREFS = "optimizer_charge_acceleration";
    private static final String PREF_KEY_LAST_ACCELERATE_TIME = "PREF_KEY_LAST_ACCELERATE_TIME";
    /** After an acceleration the screen opens in its done state for ten minutes. */
    private static final long ACCELERATE_INTERVAL = 10 * 60 * 1000L;
    /** A full battery lasts about ten hours of use: six minutes a percent. */
    private static final int USE_MINUTES_PER_PERCENT = 6;
    /** An acceleration gains about a tenth more use time. */
    private static final int ACCELERATED_USE_PERCENT = 10;

    private static ChargeInfoManager instance;

    public static synchronized ChargeInfoManager getInstance() {
        if (instance == null) {
            instance = new ChargeInfoManager();
        }
        BatteryStateMonitor.getInstance().register();
        return instance;
    }

    private static Context context() {
        return HSApplication.getContext();
    }

    public static void recordAcceleration() {
        context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(PREF_KEY_LAST_ACCELERATE_TIME, System.currentTimeMillis()).apply();
    }

    /** False while the last acceleration is recent. */
    public static boolean canAccelerate() {
        long last = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(PREF_KEY_LAST_ACCELERATE_TIME, 0);
        return System.currentTimeMillis() - last > ACCELERATE_INTERVAL;
    }

    /** The last battery broadcast (sticky). */
    private Intent battery() {
        Intent intent = context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent == null ? new Intent() : intent;
    }

    public int getBatteryLevel() {
        Intent intent = battery();
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level < 0 || scale <= 0 ? 0 : level * 100 / scale;
    }

    public int getHealth() {
        return battery().getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
    }

    /** Volts. */
    public float getVoltage() {
        return battery().getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f;
    }

    /** Degrees Celsius. */
    public float getTemperature() {
        return battery().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public boolean isCharging() {
        return battery().getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public BatteryStateMonitor.PlugType getChargeType() {
        return BatteryStateMonitor.PlugType.fromValue(battery().getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
    }

    /** Minutes until full, from BatteryStateMonitor's estimate (0 when it has none). */
    public int getLeftChargeMinutes() {
        return Math.max(0, BatteryStateMonitor.getInstance().getEstimatedMinutes());
    }

    /** The level the battery reaches in half an hour of charging at the estimated pace. */
    public int getPredictedChargePercent() {
        int level = getBatteryLevel();
        int left = getLeftChargeMinutes();
        if (left <= 0) {
            return level;
        }
        if (left <= 30) {
            return 100;
        }
        return level + (100 - level) * 30 / left;
    }

    public int getLeftUsingMinutes() {
        return getBatteryLevel() * USE_MINUTES_PER_PERCENT;
    }

    public int getPredictedUsePercent() {
        return ACCELERATED_USE_PERCENT;
    }

    public void addBatteryListener(BatteryStateMonitor.BatteryListener listener) {
        BatteryStateMonitor.getInstance().addListener(listener);
    }
}
