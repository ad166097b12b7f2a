package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerExternalActivity;

import com.bridazo.test.module.remind.RemindProvider;
import com.bridazo.test.module.remind.RemindReceiver;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        // The junk scanner keeps its last finished scan for the process; an earlier test's scan is
        // none of this one's.
        com.drabevik.max.core.JunkScanner.getInstance().getCleanResult().reset();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0L, nextRemindTime(app));

        SmartManagerProvider.setEnabled(app, true);
        long next = nextRemindTime(app);
        assertEquals(next, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(20, java.time.Instant.ofEpochMilli(next).atZone(java.time.ZoneId.systemDefault()).getHour());

        new RemindReceiver().onReceive(app, new Intent());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartManagerExternalActivity.class.getName(), popup.getComponent().getClassName());
        SmartManagerExternalActivity screen = Robolectric.buildActivity(SmartManagerExternalActivity.class, popup).setup().get();
        com.bridazo.test.Await.clip(screen.findViewById(R.id.junk_scan_lottie));
        shadowOf(Looper.getMainLooper()).idle();
        // the scan animation ends before the scan has found anything: the popup's fallback size
        assertEquals("9.8 KB of junk found, clean it now", ((TextView) screen.findViewById(R.id.contentTextView)).getText().toString());
        TextView action = screen.findViewById(R.id.actionButton);
        assertEquals("Clean", action.getText().toString());
        action.performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(screen.isFinishing());

        SmartManagerProvider.setEnabled(app, false);
        assertEquals(0L, nextRemindTime(app));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void alarmWhileSmartManagerOffShowsNothing_unknownPopupDataClosesAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        new RemindReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
        SmartManagerExternalActivity screen = Robolectric.buildActivity(SmartManagerExternalActivity.class,
                new Intent(app, SmartManagerExternalActivity.class).putExtra("EXTRA_DATA", "junk")).setup().get();
        assertTrue(screen.isFinishing());
    }
}
