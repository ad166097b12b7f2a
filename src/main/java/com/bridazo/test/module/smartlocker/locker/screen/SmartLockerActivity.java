package com.bridazo.test.module.smartlocker.locker.screen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bridazo.test.R;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideActivity;
import com.drabevik.max.core.LockerPrefs;

import java.util.Date;

/**
 * The smart locker screen shown over the lock screen when the screen goes off: clock, date,
 * battery (level and charging state, from the service's extras) and memory in use. Sliding the
 * bar to the end dismisses it.
 */
public class SmartLockerActivity extends AppCompatActivity {

    public static final String EXTRA_INT_BATTERY_LEVEL_PERCENT = "EXTRA_INT_BATTERY_LEVEL_PERCENT";
    /** 1 = charging, 2 = on battery. */
    public static final String EXTRA_START_TYPE = "EXTRA_START_TYPE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_smart_locker);
        SeekBar slider = findViewById(R.id.smart_locker_unlock_slider);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    unlock();
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
        // The vital-notification entry: its guide asks for notification access, then lists them.
        findViewById(R.id.vital_notification_icon).setOnClickListener(
                v -> startActivity(new Intent(this, VitalNotificationGuideActivity.class)));
        showState();
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showState();
    }

    private void showState() {
        Date now = new Date();
        ((TextView) findViewById(R.id.smart_locker_time)).setText(DateFormat.getTimeFormat(this).format(now));
        ((TextView) findViewById(R.id.smart_locker_date)).setText(DateFormat.getLongDateFormat(this).format(now));

        int battery = getIntent().getIntExtra(EXTRA_INT_BATTERY_LEVEL_PERCENT, -1);
        boolean charging = getIntent().getIntExtra(EXTRA_START_TYPE, 2) == 1;
        ProgressBar batteryBar = findViewById(R.id.smart_locker_battery_progress);
        TextView batteryText = findViewById(R.id.smart_locker_battery_text);
        if (battery < 0) {
            batteryText.setText(R.string.smart_locker_battery_unknown);
            batteryBar.setProgress(0);
        } else {
            batteryText.setText(getString(charging ? R.string.smart_locker_battery_charging
                    : R.string.smart_locker_battery_level, battery));
            batteryBar.setProgress(battery);
        }

        int memory = getMemoryUsedPercent(this);
        ((ProgressBar) findViewById(R.id.smart_locker_memory_progress)).setProgress(memory);
        ((TextView) findViewById(R.id.smart_locker_memory_text)).setText(getString(R.string.smart_locker_memory, memory));
    }

    static int getMemoryUsedPercent(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    void unlock() {
        LockerPrefs.recordLockerDismissed();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The locker stays until it is slid away.
    }
}
