package com.drabevik.max.core;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.remind.RemindReceiver;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.tormerio.app.framework.HSApplication;

import java.util.Calendar;

/**
 * The smart manager's daily cleaning reminder: while the smart manager is on, an alarm fires at
 * the configured hour (Application/Modules/SmartManager/RemindHour, 20 by default) and posts a
 * notification that opens the junk clean; then the next day's alarm is set.
 */
public class RemindManager {

    public static final int NOTIFICATION_ID = 803030;
    private static final String PREFS = "optimizer_remind";
    private static final String KEY_NEXT_REMIND_TIME = "next_remind_time";
    private static final String CHANNEL_ID = "RemindChannel";

    private static final RemindManager INSTANCE = new RemindManager();

    public static RemindManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return HSApplication.getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long getNextRemindTime() {
        return prefs().getLong(KEY_NEXT_REMIND_TIME, 0L);
    }

    /** The next time the configured hour comes round (0 while the smart manager is off). */
    public void updateNextRemindTime() {
        long next = 0L;
        if (SmartManagerProvider.isEnabled(context())) {
            int hour = RemoteConfig.getInt(20, "Application", "Modules", "SmartManager", "RemindHour");
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (calendar.getTimeInMillis() <= now) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            next = calendar.getTimeInMillis();
        }
        prefs().edit().putLong(KEY_NEXT_REMIND_TIME, next).apply();
    }

    private static PendingIntent alarmIntent() {
        Intent intent = new Intent(context(), RemindReceiver.class);
        return PendingIntent.getBroadcast(context(), 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Sets the alarm for the next reminder, or cancels it while the smart manager is off. */
    public void updateRemindAlarm() {
        updateNextRemindTime();
        AlarmManager alarmManager = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long next = getNextRemindTime();
        if (next == 0L) {
            alarmManager.cancel(alarmIntent());
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, next, alarmIntent());
        }
    }

    /** The alarm went off: remind the user (when the smart manager is still on) and set the next one. */
    public void handleRemindAlarm() {
        Context context = context();
        if (SmartManagerProvider.isEnabled(context)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.smart_manager), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = new Intent().setClassName(context, "com.bridazo.test.EnterAppActivity")
                    .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.remind_notification_title))
                    .setContentText(context.getString(R.string.remind_notification_text))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build());
        }
        updateRemindAlarm();
    }
}
