/*
 * Shows the fast-charging screen: battery level, health, voltage and temperature, plus
 * remaining-time and predicted-percent figures whose labels depend on whether the device is
 * charging. onCreate wires the views, fills the one-time readings, calls refreshInfo, and
 * registers a battery listener. That listener updates the level text and the battery graphic and
 * reruns refreshInfo when the charge state changes. The charge button records an acceleration,
 * launches AccelerationProcessActivity and, half a second later, switches this screen into its
 * done state through showDonePage. The six function buttons log an event and show a toast.
 */
package com.bridazo.test.module.batterysaver.chargeacceleration;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.core.Analytics;
import com.drabevik.max.core.BatteryStateMonitor;
import com.drabevik.max.core.ChargeInfoManager;
import com.drabevik.max.core.StatusBarUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

public class ChargeAccelerationActivity extends HSAppCompatActivity {

    /**
     * Shared charge-info instance read by refreshInfo, its two helpers and showDonePage, so it
     * must be assigned before any of them runs.
     */
    public ChargeInfoManager batteryManager;
    /**
     * showDonePage hides replaceButtonArea and shows this options area in its place.
     */
    public ViewGroup replaceOptionsArea;
    public LottieAnimationView backgroundLottie;
    public LottieAnimationView afterAccelerateLottie;
    public TextView chargeButton;
    public ViewGroup replaceButtonArea;
    public TextView leftTimeTitle;
    public TextView leftTimeValue;
    public TextView predictedTitle;
    public TextView predictedValue;
    public TextView statusDesc;
    public ImageView statusIcon;
    /**
     * Kept so that onDestroy can remove the same listener object that onCreate registered.
     */
    public BatteryStateMonitor.BatteryListener batteryListener;

    @Override
    public void applyToolbarColorToStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.primary_green));
    }

    private void onNavigationClick(View view) {
        finish();
    }

    public final void updateDischargingInfo(){
        leftTimeTitle.setText(getString(R.string.battery_charge_left_use_time));
        // Splits the minutes into hours and the remainder: 135 gives 135 / 60 = 2 and 135 - 2 * 60
        // = 15.
        int totalLeftMinutes = batteryManager.getLeftUsingMinutes();
        leftTimeValue.setText(getString(R.string.battery_charge_left_using_time, totalLeftMinutes / 60, totalLeftMinutes - totalLeftMinutes / 60 * 60));

        predictedTitle.setText(getString(R.string.battery_charge_can_use_more_time));
        predictedValue.setText(getString(R.string.battery_charge_percent_value, batteryManager.getPredictedUsePercent()));

        chargeButton.setText(getString(R.string.battery_charge_button_discharging));

        statusDesc.setText(getString(R.string.battery_charge_using));
        statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.svg_battery_charge_default));
    }

    /**
     * Reuses the same four text views as the discharging form with charging titles. The status
     * text and icon are then chosen from the charge type.
     */
    public final void updateChargingInfo(){
        leftTimeTitle.setText(getString(R.string.battery_charge_left_charge_time));
        predictedTitle.setText(getString(R.string.battery_charge_predicted_charge_time));
        leftTimeValue.setText(getString(R.string.battery_charge_minute, batteryManager.getLeftChargeMinutes()));
        predictedValue.setText(getString(R.string.battery_charge_percent_value, batteryManager.getPredictedChargePercent()));

        chargeButton.setText(getString(R.string.battery_charge_button_charging));
        // The charge type is matched by its toString text. USB, AC and WIRELESS each get their own
        // text and icon; any other value falls to the unknown status and the generic image.
        switch (batteryManager.getChargeType().toString()){
            case "USB":
                statusDesc.setText(getString(R.string.battery_charge_usb));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.svg_battery_charge_usb));
                break;
            case "AC":
                statusDesc.setText(getString(R.string.battery_charge_vc));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.svg_battery_charge_ac));
                break;
            case "WIRELESS":
                statusDesc.setText(getString(R.string.battery_charge_wireless));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.svg_battery_charge_wireless));
                break;
            default:
                statusDesc.setText(getString(R.string.battery_charge_unknown));
                statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.svg_battery_charge_status_image));
                break;
        }
    }

    /**
     * Picks the charging or discharging form from the current isCharging value. It runs once from
     * onCreate and again on each charge-state change from the listener.
     */
    public final void refreshInfo(){
        if(batteryManager.isCharging()){
            updateChargingInfo();
        }
        else{
            updateDischargingInfo();
        }
    }

    /**
     * Can run more than once: from onCreate when acceleration is not allowed, and again after the
     * charge button. Each run repeats the view swap and logs a done-page event tagged by the
     * current charge state.
     */
    public final void showDonePage(){
        replaceButtonArea.setVisibility(View.GONE);
        replaceOptionsArea.setVisibility(View.VISIBLE);
        backgroundLottie.setVisibility(View.GONE);
        afterAccelerateLottie.setVisibility(View.VISIBLE);
        Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", batteryManager.isCharging() ? "fastcharging_charging_donepage_viewed" : "fastcharging_discharging_donepage_viewed");
        // Start and stop share one try, so if playAnimation throws, cancelAnimation is skipped and
        // the background animation keeps playing.
        try {
            afterAccelerateLottie.playAnimation();
            backgroundLottie.cancelAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The acceleration is recorded before the process screen launches. The done state is applied
     * 500 ms after the launch, on the current thread's looper, while that screen is on top, so
     * returning here shows the done page.
     */
    public final void startAccelerateProcess(){
        ChargeInfoManager.recordAcceleration();
        startActivity(new Intent(this, AccelerationProcessActivity.class));
        overridePendingTransition(R.anim.none, R.anim.none);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showDonePage();
            }
        }, 500);
    }

    /**
     * Delegates to the static manager check, so the answer does not depend on any state in this
     * activity.
     */
    public final boolean canAccelerate(){
        return ChargeInfoManager.canAccelerate();
    }

    /**
     * Each of the six switch views logs its own event name and shows its own toast text; none of
     * these handlers changes a device setting.
     */
    public final void setupFunctionButtons(){
        findViewById(R.id.function_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "powerswitch_screen_clicked");
                Toast.makeText(ChargeAccelerationActivity.this, getString(R.string.battery_function_dark_screen), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.function_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "powerswitch_wifi_clicked");
                Toast.makeText(ChargeAccelerationActivity.this, getString(R.string.battery_function_wifi), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.function_blue_tooth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "powerswitch_bluetooth_clicked");
                Toast.makeText(ChargeAccelerationActivity.this, getString(R.string.battery_function_blue_tooth), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.function_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "powerswitch_brightness_clicked");
                Toast.makeText(ChargeAccelerationActivity.this, getString(R.string.battery_function_light), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.function_vibration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "powerswitch_vibration_clicked");
                Toast.makeText(ChargeAccelerationActivity.this, getString(R.string.battery_function_vibrate), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.function_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "powerswitch_sound_clicked");
                Toast.makeText(ChargeAccelerationActivity.this, getString(R.string.battery_function_sound), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_charging);
        Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "fastcharging_mainpage_viewed");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        // These four info rows only log a click event when tapped.
        findViewById(R.id.battery_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "battery_status_clicked");
            }
        });
        findViewById(R.id.health_degree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "battery_health_clicked");
            }
        });
        findViewById(R.id.battery_voltage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "battery_voltage_clicked");
            }
        });
        findViewById(R.id.battery_temperature_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "battery_tempature_clicked");
            }
        });
        replaceButtonArea = (ViewGroup) findViewById(R.id.battery_accelerate_replace_button_area);
        replaceOptionsArea = (ViewGroup) findViewById(R.id.battery_accelerate_replace_options_area);

        backgroundLottie = (LottieAnimationView) findViewById(R.id.lottie_background);
        try {
            // A failure to start the background animation is printed and ignored, so the rest of
            // onCreate still runs.
            backgroundLottie.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be assigned before the canAccelerate check, which may call showDonePage.
        afterAccelerateLottie = (LottieAnimationView) findViewById(R.id.lottie_after_accelerate);

        // Assigned before canAccelerate, because showDonePage may run right away and reads
        // isCharging from this field.
        batteryManager = ChargeInfoManager.getInstance();
        // When canAccelerate() returns false the screen opens directly in its done state.
        if(!canAccelerate()){
            showDonePage();
        }

        final TextView leftPowerValue = (TextView) findViewById(R.id.left_power_value);
        // The level feeds both this percent text and, further down, the height of the battery
        // graphic.
        leftPowerValue.setText(getString(R.string.battery_charge_percent_value, batteryManager.getBatteryLevel()));

        TextView batteryHealthDesc = (TextView) findViewById(R.id.battery_health_item_desc);
        // Health codes 2, 3, 5 and 7 have their own text; 1 and any other value show the unknown text.
        switch (batteryManager.getHealth()){
            case 2:
                batteryHealthDesc.setText(getString(R.string.battery_charge_status_good));
                break;
            case 3:
                batteryHealthDesc.setText(getString(R.string.battery_charge_status_high_temperature));
                break;
            case 7:
                batteryHealthDesc.setText(getString(R.string.battery_charge_status_low_temperature));
                break;
            case 5:
                batteryHealthDesc.setText(getString(R.string.battery_charge_status_high_voltage));
                break;
            case 1:
            default:
                batteryHealthDesc.setText(getString(R.string.battery_charge_status_unknown));
                break;
        }

        TextView batteryVoltageDesc = (TextView) findViewById(R.id.battery_voltage_item_desc);
        // Voltage and temperature are read once here and passed to their format strings as the
        // manager returns them.
        batteryVoltageDesc.setText(getString(R.string.battery_charge_voltage_desc, batteryManager.getVoltage()));

        TextView batteryTemperatureDesc = (TextView) findViewById(R.id.battery_temperature_item_desc);
        batteryTemperatureDesc.setText(getString(R.string.battery_charge_temperature_desc, batteryManager.getTemperature()));

        final BatteryChargingView batteryChargingView = (BatteryChargingView) findViewById(R.id.battery_charging_view);
        // Sets the graphic to the current level; from then on, level changes reach it only through
        // the listener.
        batteryChargingView.setVolumeBody(batteryManager.getBatteryLevel());

        // Found before refreshInfo runs, because both the charging and discharging forms set this
        // button's text.
        chargeButton = (TextView) findViewById(R.id.charge_button);
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "fastcharging_btn_clicked");
                startAccelerateProcess();
            }
        });

        // All six views must be found before the refreshInfo call below, which writes to each of
        // them.
        leftTimeTitle = findViewById(R.id.left_charge_time_title);
        leftTimeValue = findViewById(R.id.left_charge_time_value);
        predictedTitle = findViewById(R.id.predicted_charge_percent_title);
        predictedValue = findViewById(R.id.predicted_charge_percent_value);
        statusDesc = findViewById(R.id.battery_status_item_desc);
        statusIcon = findViewById(R.id.battery_status_item_icon);
        // Logs the starting charge state once, before the first refreshInfo, so this event
        // reflects the state at open time.
        Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", batteryManager.isCharging() ? "fastcharging_status_charging" : "fastcharging_status_discharging");
        refreshInfo();

        // Registers the listener and stores it in the field in one expression, so the object
        // removed in onDestroy is the one added here.
        batteryManager.addBatteryListener(batteryListener = new BatteryStateMonitor.BatteryListener() {
            @Override
            public void onBatteryLevelChanged(int level, int percent) {
                // The percent argument, not level, drives both the text and the graphic height,
                // just as getBatteryLevel did in onCreate.
                leftPowerValue.setText(getString(R.string.battery_charge_percent_value, percent));
                batteryChargingView.setVolumeBody(percent);
            }

            @Override
            public void onTemperatureChanged(int temperature) {

            }

            @Override
            public void onVoltageChanged(float voltageMV, float voltageV) {

            }

            @Override
            public void onChargeStateChanged(BatteryStateMonitor.ChargeState oldState, BatteryStateMonitor.ChargeState newState) {
                // A state change reruns refreshInfo so the labels, button text and status icon
                // switch between the charging and discharging forms; the done state is not changed
                // here.
                Analytics.logEvent("FASTCHARGING_TEST_TOPIC_ID", "fastcharging_status_changed");
                refreshInfo();
            }
        });

        // The function buttons are wired last, after all the battery views and the listener are
        // set up.
        setupFunctionButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The monitor is a process singleton, so the listener would otherwise keep this screen.
        BatteryStateMonitor.getInstance().removeListener(batteryListener);
    }
}
