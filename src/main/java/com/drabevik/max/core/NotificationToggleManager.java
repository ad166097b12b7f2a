package com.drabevik.max.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ongoing notification toggle bar: Home, Boost (memory %), Clean and CPU buttons, ordered by
 * priority. A button's {@code notification_toggle.ACTION_CLICK_*} broadcast opens its feature; the
 * {@code *_DONE} broadcasts sent when boost, CPU cooling or battery saving finish update the
 * model and redraw the bar.
 */
public class NotificationToggleManager {

    public static final int NOTIFICATION_ID = 803000;
    public static final String CHANNEL_ID = "NotificationToggleChannel";
    private static final String PREFS = "optimizer_notification_toggle";
    private static final String PREF_KEY_ENABLED = "PREF_KEY_NOTIFICATION_TOGGLE_ENABLED";

    public static final String ACTION_CLICK_HOME = "notification_toggle.ACTION_CLICK_HOME";
    public static final String ACTION_CLICK_BOOST = "notification_toggle.ACTION_CLICK_BOOST";
    public static final String ACTION_CLICK_CLEAN = "notification_toggle.ACTION_CLICK_CLEAN";
    public static final String ACTION_CLICK_CPU = "notification_toggle.ACTION_CLICK_CPU";
    public static final String ACTION_BOOST_DONE = "notification_toggle.ACTION_BOOST_DONE";
    public static final String ACTION_CPU_COOLER_DONE = "notification_toggle.ACTION_CPU_COOLER_DONE";
    public static final String ACTION_BATTERY_SAVE_DONE = "notification_toggle.ACTION_BATTERY_SAVE_DONE";

    private static NotificationToggleManager instance;

    private final BoostAlarmState toggleModel = new BoostAlarmState();
    private final List<NotificationItem> items = new ArrayList<>();
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleAction(context, intent);
        }
    };

    public static synchronized NotificationToggleManager getInstance() {
        if (instance == null) {
            instance = new NotificationToggleManager();
        }
        return instance;
    }

    /** Called once at app start: listens for the bar's broadcasts and posts the bar. */
    public static void init() {
        getInstance().start();
    }

    public BoostAlarmState getToggleModel() {
        return toggleModel;
    }

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isEnabled() {
        return prefs().getBoolean(PREF_KEY_ENABLED, true);
    }

    public static void setEnabled(boolean enabled) {
        prefs().edit().putBoolean(PREF_KEY_ENABLED, enabled).apply();
        getInstance().update();
    }

    private synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Context context = HSApplication.getContext();
        items.add(new HomeToggleNotification());
        items.add(new BoostToggleRemoteViews(toggleModel));
        items.add(new FlexibleToggleNotification(toggleModel));
        items.add(new CpuNotificationToggle(toggleModel));
        Collections.sort(items, (a, b) -> b.getPriority() - a.getPriority());
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{ACTION_CLICK_HOME, ACTION_CLICK_BOOST, ACTION_CLICK_CLEAN, ACTION_CLICK_CPU,
                ACTION_BOOST_DONE, ACTION_CPU_COOLER_DONE, ACTION_BATTERY_SAVE_DONE}) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        update();
    }

    void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_CLICK_HOME:
                openApp(context, null);
                break;
            case ACTION_CLICK_BOOST:
                openApp(context, "EXTRA_VALUE_MEMORY");
                break;
            case ACTION_CLICK_CLEAN:
                openApp(context, "EXTRA_VALUE_JUNK");
                break;
            case ACTION_CLICK_CPU:
                openApp(context, "EXTRA_VALUE_CPU");
                break;
            case ACTION_BOOST_DONE:
                toggleModel.setBoostPercent(intent.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", toggleModel.getBoostPercent()));
                update();
                break;
            case ACTION_CPU_COOLER_DONE:
                toggleModel.setCpuTemperature((int) intent.getLongExtra("EXTRA_CPU_TEMPERATURE", 0));
                update();
                break;
            case ACTION_BATTERY_SAVE_DONE:
                update();
                break;
        }
    }

    /** Opens the app through its start screen, which jumps on to the named feature. */
    private static void openApp(Context context, String jumpTo) {
        Intent intent = new Intent().setClassName(context, "com.bridazo.test.EnterAppActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (jumpTo != null) {
            intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jumpTo);
        }
        context.startActivity(intent);
    }

    /** Redraws the bar from the current model, or removes it when the bar is switched off. */
    public synchronized void update() {
        Context context = HSApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!isEnabled()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.setting_notification_toggle), NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews bar = new RemoteViews(context.getPackageName(), R.layout.layout_notification_toggle);
        bar.removeAllViews(R.id.toggle_bar_container);
        for (NotificationItem item : items) {
            bar.addView(R.id.toggle_bar_container, item.buildRemoteViews(context));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(bar)
                .setContent(bar)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
