package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.module.remind.RemindProvider;
import com.bridazo.test.module.remind.RemindReceiver;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class RemindTest {

    private static long nextRemindTime(Application app) {
        Bundle result = app.getContentResolver().call(RemindProvider.CONTENT_URI,
                RemindProvider.METHOD_GET_NEXT_REMIND_TIME, null, null);
        return result.getLong(RemindProvider.EXTRA_NEXT_REMIND_TIME);
    }

    @Test
    public void smartManagerOnSetsDailyAlarmWhichRemindsThenOffCancelsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0L, nextRemindTime(app));

        SmartManagerProvider.r(app, true);
        long next = nextRemindTime(app);
        assertEquals(next, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(20, java.time.Instant.ofEpochMilli(next).atZone(java.time.ZoneId.systemDefault()).getHour());

        new RemindReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(notifications).getNotification(803030));

        SmartManagerProvider.r(app, false);
        assertEquals(0L, nextRemindTime(app));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
