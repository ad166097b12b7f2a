/*
 * Shows a lock-screen style preview with a clock, date and tip, gauges for CPU temperature, memory
 * and battery, status-bar icons for battery, cell signal and Wi-Fi, and a wallpaper cancel/set
 * panel. onCreate inflates the views and registers four broadcast receivers plus a battery
 * listener, and onStart fills every view once. After that the receivers and the listener keep the
 * clock, Wi-Fi icon and battery views current until onDestroy removes each registration. The
 * activity closes itself with no transition animation on onStop, on a home-key dialog close, on
 * back, and from either wallpaper button.
 */
package com.bridazo.test.module.smartlocker.locker.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.appcompat.widget.AppCompatImageView;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevik.max.core.AdLogger;
import com.drabevik.max.core.AnalyticsLogger;
import com.drabevik.max.core.BatteryStateMonitor;
import com.drabevik.max.core.LocaleUtils;
import com.drabevik.max.core.MemoryUtils;
import com.drabevik.max.core.TemperatureMonitor;
import com.drabevik.max.core.AppMemoryCache;
import com.drabevik.max.core.ToastUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenCpuView;
import com.bridazo.test.module.smartlocker.locker.screen.view.ScreenWaveCircleView;
import com.bridazo.test.module.smartlocker.locker.screen.view.SlidingFinishRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class SmartLockerPreviewActivity extends HSAppCompatActivity {

    private static final String TAG = "CHARGING_SCREEN_ACTIVITY";

    private TextView timeView;
    private TextView dateView;
    private TextView tipView;
    private ImageView backgroundView;
    private ScreenWaveCircleView memoryView, batteryView;
    private ScreenCpuView cpuView;
    private AppCompatImageView batteryIcon;
    private TextView batteryLevelView;
    private AppCompatImageView signalIcon;
    private AppCompatImageView wifiIcon;

    /**
     * Last charging state applied to the battery gauge. onCreate seeds it from isPluggedIn, so a
     * first broadcast that matches the current state changes nothing.
     */
    private boolean charging;

    private Handler handler = new Handler();

    /**
     * A level of zero or less is replaced by the launching intent's
     * EXTRA_INT_BATTERY_LEVEL_PERCENT, or 100 when that extra is absent. The parameter is
     * reassigned, so the fallback also reaches the text.
     */
    private void updateBatteryLevel(int curBatteryLevel) {
        int drawableId;

        if (curBatteryLevel <= 0) {
            curBatteryLevel = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }

        // Buckets: 0–9 empty, 10–49 less than half, 50–89 more than half, 90 and above full. For
        // example, 45 picks the less-than-half icon and shows "45%".
        if (curBatteryLevel < 10) {
            drawableId = R.drawable.ic_custom_status_bar_battery_level_empty;
        } else if (curBatteryLevel < 50) {
            drawableId = R.drawable.ic_custom_status_bar_battery_level_less_half;
        } else if (curBatteryLevel < 90) {
            drawableId = R.drawable.ic_custom_status_bar_battery_level_more_half;
        } else {
            drawableId = R.drawable.ic_custom_status_bar_battery_level_full;
        }

        batteryIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableId, null));
        batteryLevelView.setText(curBatteryLevel + "%");
    }

    /**
     * temperature is taken as Celsius; it is converted only when the Celsius setting is off.
     * memoryUsed is a percentage, so 37 shows "37%" with a fill fraction of 0.37.
     */
    private void updateTemperatureAndBattery(int temperature, int memoryUsed) {
        if (!SettingProvider.isCelsiusEnabled(this)) {
            temperature = Math.round(AppMemoryCache.celsiusToFahrenheit(temperature));
        } else {
            temperature = Math.round(temperature);
        }

        String temperatureString = temperature + (SettingProvider.isCelsiusEnabled(this)
                ? getString(R.string.temperature_quantifier_celsius)
                : getString(R.string.temperature_quantifier_fahrenheit));
        cpuView.setTemperatureText(temperatureString);
        memoryView.update(memoryUsed + "%", memoryUsed / 100.0f,
                getResources().getColor(R.color.smart_lock_safe_color));
        // Same fallback as updateBatteryLevel: a non-positive monitor reading uses the intent
        // extra, defaulting to 100.
        int batteryLevel = BatteryStateMonitor.getInstance().getBatteryPercent();
        if (batteryLevel <= 0) {
            batteryLevel = getIntent().getIntExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 100);
        }
        // The gauge gets the charging color only when the charger is plugged in and the user has
        // the charging indicator enabled; otherwise it gets the safe color.
        boolean showCharging = BatteryStateMonitor.getInstance().isPluggedIn()
                && SettingProvider.isChargingIndicatorEnabled(SmartLockerPreviewActivity.this);
        int batteryColorId = showCharging ? R.color.smart_locker_charging_color : R.color.smart_lock_safe_color;
        batteryView.update(batteryLevel + "%", batteryLevel / 100.0f,
                getResources().getColor(batteryColorId));
    }

    /**
     * Returning early on an unchanged state stops repeated power broadcasts from redrawing the
     * gauge.
     */
    private void updateChargingState(boolean isCharging) {
        if (charging == isCharging) {
            return;
        } else {
            charging = isCharging;
        }

        boolean showCharging = charging
                && SettingProvider.isChargingIndicatorEnabled(SmartLockerPreviewActivity.this);
        // Reads the monitor's percent directly, with no intent-extra fallback.
        int batterLevel = BatteryStateMonitor.getInstance().getBatteryPercent();
        int batteryColorId = showCharging ? R.color.smart_locker_charging_color : R.color.smart_lock_safe_color;
        batteryView.update(batterLevel + "%", batterLevel / 100.0f, getResources().getColor(batteryColorId));
    }

    /**
     * nextInt(2) yields 0 or 1 with equal odds, so the two tips alternate at random on each start.
     */
    private void updateTipText() {
        Random random = new Random();
        int index = random.nextInt(2);

        String text = null;

        if (index == 0) {
            String language = LocaleUtils.getLanguage();
            // The Fahrenheit wording is used only for English with Celsius off; every other case
            // gets tip2 filled in with the app name.
            if (TextUtils.equals(language, "en") && !SettingProvider.isCelsiusEnabled(this)) {
                text = getString(R.string.charging_screen_charging_tip2_Fahrenheit);
            } else {
                text = getString(R.string.charging_screen_charging_tip2, getString(R.string.app_name));
            }
        } else {
            text = getString(R.string.charging_screen_charging_tip5);
        }

        tipView.setText(text);
    }

    private void updateSignalIcon() {
        int resId;
        // Cell-info APIs used below need API 17 (JELLY_BEAN_MR1), so older devices hide the icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        int airplaneMode = Settings.System.getInt(getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        if (airplaneMode == 1) {
            signalIcon.setVisibility(View.GONE);
            AdLogger.w(TAG, "updateStatusBarSignState -->  AirplaneMode is On");
            return;
        }

        TelephonyManager telephonyManager
                = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            // An empty line-1 number is treated as no usable SIM. Reading it can throw
            // SecurityException without phone permission, which also hides the icon.
            if (telephonyManager == null || TextUtils.isEmpty(telephonyManager.getLine1Number())) {
                signalIcon.setVisibility(View.GONE);
                AdLogger.w(TAG, "updateStatusBarSignState -->  Sim is unavailable");
                return;
            }
        } catch (SecurityException e) {
            signalIcon.setVisibility(View.GONE);
            AdLogger.w(TAG, "updateStatusBarSignState -->  Sim is unavailable");
            return;
        }

        List<CellInfo> allCellInfo = null;
        try {
            // getAllCellInfo may throw without location permission or return null; either case
            // hides the icon.
            allCellInfo = telephonyManager.getAllCellInfo();
        } catch (SecurityException e) {
            signalIcon.setVisibility(View.GONE);
            return;
        }
        if (allCellInfo == null) {
            signalIcon.setVisibility(View.GONE);
            return;
        }

        signalIcon.setVisibility(View.VISIBLE);
        // The -200 sentinel stays when no GSM, CDMA, WCDMA or LTE entry is found, which lands in
        // the empty bucket.
        int dbm = -200;
        // Only the first recognised entry is used; the break stops at it even if later cells are
        // stronger.
        for (final CellInfo info : allCellInfo) {
            if (info instanceof CellInfoGsm) {
                final CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();
                dbm = gsm.getDbm();
                break;
            } else if (info instanceof CellInfoCdma) {
                final CellSignalStrengthCdma cdma = ((CellInfoCdma) info).getCellSignalStrength();
                dbm = cdma.getDbm();
                break;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && info instanceof CellInfoWcdma) {
                final CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) info).getCellSignalStrength();
                dbm = wcdma.getDbm();
                break;
            } else if (info instanceof CellInfoLte) {
                final CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();
                dbm = lte.getDbm();
                break;
            }
        }

        // Strict comparisons: -85 dBm gives full, -100 gives more than half, -110 gives less than
        // half, and exactly -113 gives empty.
        if (dbm > -91) {
            resId = R.drawable.ic_custom_status_bar_sign_level_full;
        } else if (dbm > -103) {
            resId = R.drawable.ic_custom_status_bar_sign_level_more_half;
        } else if (dbm > -113) {
            resId = R.drawable.ic_custom_status_bar_sign_level_less_half;
        } else {
            resId = R.drawable.ic_custom_status_bar_sign_level_empty;
        }

        signalIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resId, null));
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.smart_lock_time);
        dateView = (TextView) findViewById(R.id.smart_lock_date);
        tipView = (TextView) findViewById(R.id.charging_screen_tip);
        memoryView = (ScreenWaveCircleView) findViewById(R.id.smart_lock_memory_view);
        batteryView = (ScreenWaveCircleView) findViewById(R.id.smart_lock_battery_view);
        cpuView = (ScreenCpuView) findViewById(R.id.smart_lock_cpu_view);
        batteryIcon = (AppCompatImageView) findViewById(R.id.smart_locker_status_bar_battery_icon);
        batteryLevelView = (TextView) findViewById(R.id.smart_locker_status_bar_battery_level);
        signalIcon = (AppCompatImageView) findViewById(R.id.smart_locker_status_bar_sign_icon);
        wifiIcon = (AppCompatImageView) findViewById(R.id.smart_locker_status_bar_wifi_icon);
        backgroundView = (ImageView) findViewById(R.id.charging_screen_bg);

        ((ViewStub) findViewById(R.id.wallpaper_setting_container)).inflate();
        findViewById(R.id.smart_locker_wallpaper_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        findViewById(R.id.smart_locker_wallpaper_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar shows at once. The worker thread only posts back to the main
                // looper, because finish, the toast and the UI changes must run on the main
                // thread.
                findViewById(R.id.smart_locker_progress_bar).setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(0, 0);
                                ToastUtils.showToast(getString(R.string.set_successfully));
                                AnalyticsLogger.logEvent("SmartLock_WallpaperSet_Succeed");
                            }
                        });
                    }
                }).start();
            }
        });
        ((SlidingFinishRelativeLayout) findViewById(R.id.slidingFinishLayout))
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

        // The notification icon is hidden below API 18 (JELLY_BEAN_MR2).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(R.id.vital_notification_icon).setVisibility(View.GONE);
        }
        View wallpaperPendantView = findViewById(R.id.wallpaper_pendant_view);
        wallpaperPendantView.setVisibility(View.VISIBLE);
        wallpaperPendantView.setBackgroundResource(R.drawable.wallpaper_pendant_icon);
    }

    private void updateWifiIcon() {
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // With no WifiManager the icon keeps whatever state it already had.
        if (wifiManager == null) {
            return;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || !wifiManager.isWifiEnabled()) {
            wifiIcon.setVisibility(View.GONE);
            return;
        }

        int resId;
        if (wifiManager.isWifiEnabled()) {
            wifiIcon.setVisibility(View.VISIBLE);
            // Wi-Fi is on but there is no IP address yet, so the empty icon shows instead of a
            // signal level.
            if (wifiInfo.getIpAddress() == 0) {
                resId = R.drawable.ic_custom_status_bar_wifi_level_empty;
            } else {
                int rssi = wifiInfo.getRssi();
                // Thresholds are inclusive: -45 dBm gives full, -60 more than half, -85 less than
                // half, -105 empty.
                if (rssi >= -50) {
                    resId = R.drawable.ic_custom_status_bar_wifi_level_full;
                } else if (rssi >= -70) {
                    resId = R.drawable.ic_custom_status_bar_wifi_level_more_half;
                } else if (rssi >= -100) {
                    resId = R.drawable.ic_custom_status_bar_wifi_level_less_half;
                } else {
                    resId = R.drawable.ic_custom_status_bar_wifi_level_empty;
                }
            }
            wifiIcon.setImageDrawable(VectorDrawableCompat.create(getResources(), resId, null));
        }
    }

    private void updateTime() {
        Date date = new Date();
        // Only an explicit "24" setting selects 24-hour format; an unset or null value falls
        // through to 12-hour "hh:mm", which has no AM/PM marker.
        String format = "24".equals(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24))
                ? "HH:mm" : "hh:mm";
        timeView.setText(new SimpleDateFormat(format, Locale.getDefault()).format(date));
        // "EE LLL dd" gives the abbreviated weekday, the standalone month name and a two-digit
        // day, all in the default locale.
        dateView.setText(new SimpleDateFormat("EE LLL dd", Locale.getDefault()).format(date));
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        AdLogger.d(TAG, "onBackPressed()");
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLogger.d(TAG, "onCreate()");
        setContentView(R.layout.activity_smart_locker);
        initViews();
        // ACTION_TIME_TICK arrives once a minute and only to receivers registered at runtime.
        // updateTime runs right away because the first tick can be up to a minute off.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        updateTime();
        IntentFilter powerIntentFilter = new IntentFilter();
        powerIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        powerIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(powerReceiver, powerIntentFilter);
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, wifiIntentFilter);
        registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        BatteryStateMonitor.getInstance().addListener(chargingListener);
        BatteryStateMonitor.getInstance().register();
        // Seeded after register so updateChargingState compares later events against the current
        // plug state.
        charging = BatteryStateMonitor.getInstance().isPluggedIn();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLogger.d(TAG, "onDestroy()");
        // Removes exactly what onCreate added: the listener, the monitor registration and the four
        // receivers.
        BatteryStateMonitor.getInstance().removeListener(chargingListener);
        BatteryStateMonitor.getInstance().unregister();
        unregisterReceiver(timeTickReceiver);
        unregisterReceiver(powerReceiver);
        unregisterReceiver(systemDialogReceiver);
        unregisterReceiver(wifiReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        AdLogger.d(TAG, "onStart()");
        // The temperature is truncated to int. Memory used is 100 minus the available share: for
        // example, 1500 available of 4000 total gives 37.5, truncated to 37, so 63%.
        updateTemperatureAndBattery((int) TemperatureMonitor.getInstance().getTemperature(),
                100 - (int) (MemoryUtils.getAvailableMemory() * 100f / MemoryUtils.getTotalMemory()));
        updateWifiIcon();
        updateSignalIcon();
        updateBatteryLevel(BatteryStateMonitor.getInstance().getBatteryPercent());
        updateTipText();
        AnalyticsLogger.logEvent("SmartLockPreview_Viewed");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop means the preview never returns to the foreground, so onStart's full
        // refresh runs once per instance.
        finish();
        overridePendingTransition(0, 0);
        AdLogger.d(TAG, "onStop()");
    }

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the same four actions the filter in onCreate registers, then refreshes the
            // Wi-Fi icon.
            if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
                    || WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                updateWifiIcon();
            }
        }
    };

    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);

                // Only the "homekey" reason closes the preview; a missing reason or any other
                // reason leaves it open.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        }
    };

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateTime();
            }
        }
    };

    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the string switch below, since switching on a null String throws.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_POWER_CONNECTED:
                    updateChargingState(true);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    updateChargingState(false);
                    break;
                default:
                    break;
            }
        }
    };

    private BatteryStateMonitor.BatteryListener chargingListener = new BatteryStateMonitor.BatteryListener() {
        @Override
        public void onRemainingTimeChanged(int minutes) {
            AdLogger.d(TAG, "onChargingRemainingTimeChanged() chargingRemainingMinutes" + minutes);
        }

        @Override
        public void onTemperatureChanged(float preTemperature, float curTemperature) {
        }

        @Override
        public void onLevelChanged(int preBatteryLevel, int curBatteryLevel) {
            AdLogger.d(TAG, "onBatteryLevelChanged() preBatteryLevel=" + preBatteryLevel
                    + " curBatteryLevel=" + curBatteryLevel);
            // Repaints the gauge with curBatteryLevel as delivered, then refreshes the status-bar
            // icon and text through updateBatteryLevel, which applies its own non-positive
            // fallback.
            boolean showCharging = BatteryStateMonitor.getInstance().isPluggedIn()
                    && SettingProvider.isChargingIndicatorEnabled(SmartLockerPreviewActivity.this);
            int batteryColorId = showCharging ? R.color.smart_locker_charging_color : R.color.smart_lock_safe_color;
            batteryView.update(curBatteryLevel + "%", curBatteryLevel / 100.0f,
                    getResources().getColor(batteryColorId));
            updateBatteryLevel(curBatteryLevel);
        }

        @Override
        public void onStateChanged(BatteryStateMonitor.ChargeState preState, BatteryStateMonitor.ChargeState curState) {
            AdLogger.d(TAG, "onChargingStateChanged()");
            // This passes the plugged-in state already combined with the indicator setting, while
            // powerReceiver passes the raw plug state; updateChargingState applies the setting
            // again either way.
            boolean showCharging = BatteryStateMonitor.getInstance().isPluggedIn()
                    && SettingProvider.isChargingIndicatorEnabled(SmartLockerPreviewActivity.this);
            updateChargingState(showCharging);
        }
    };
}
