package com.drabevik.max.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;


import com.bridazo.test.R;
import com.bridazo.test.module.remind.RemindReceiver;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.bridazo.test.module.smartmanager.SmartPopupData;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerExternalActivity;
import com.tormerio.app.framework.HSApplication;

import java.util.Calendar;

/**
 * The smart manager's daily cleaning reminder: while the smart manager is on, an alarm fires at
 * the configured hour (Application/Modules/SmartManager/RemindHour, 20 by default) and shows a
 * reminder popup whose button opens the junk clean; then the next day's alarm is set.
 */
public class RemindManager {

    private static final String PREFS = "optimizer_remind";
    private static final String KEY_NEXT_REMIND_TIME = "next_remind_time";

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

    /**
     * The alarm went off: while the smart manager is still on, its reminder popup comes up (a junk
     * scan fills in the size, the button opens the junk clean); then the next alarm is set.
     */
    public void handleRemindAlarm() {
        Context context = context();
        if (SmartManagerProvider.isEnabled(context)) {
            SmartPopupData rule = new SmartPopupData(R.drawable.home_header_junk_icon,
                    context.getString(R.string.remind_notification_title), null,
                    context.getString(R.string.smart_manager_remind_clean), "EXTRA_VALUE_JUNK", "Junk");
            context.startActivity(new Intent(context, SmartManagerExternalActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra("EXTRA_DATA", new SmartWithAdData(rule, true, false, null)));
        }
        updateRemindAlarm();
    }
}
