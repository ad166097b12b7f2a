package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.notificationorganizer.OrganizerNotificationListenerService;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class VitalNotificationTest {

    /**
     * androidx keeps the granted listener packages in a static cache that a later test's empty
     * setting does not refresh; the grant given here is taken back so it does not leak.
     */
    @After
    public void takeBackNotificationAccess() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages(app);
    }

    @Test
    public void guideAsksForAccessPollsAndThenListsNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        ActivityController<VitalNotificationGuideActivity> controller = Robolectric.buildActivity(VitalNotificationGuideActivity.class).setup();
        VitalNotificationGuideActivity guide = controller.get();
        guide.findViewById(R.id.vital_notification_activate_button).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, OrganizerNotificationListenerService.class).flattenToString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent relaunch = shadowOf(guide).getNextStartedActivity();
        controller.newIntent(relaunch);
        Intent list = shadowOf(guide).getNextStartedActivity();
        assertEquals(VitalNotificationActivity.class.getName(), list.getComponent().getClassName());

        Notification n = new Notification.Builder(app, "c").setContentTitle("Meeting at 5").setContentText("Room 2").build();
        Robolectric.setupService(OrganizerNotificationListenerService.class).onNotificationPosted(
                new StatusBarNotification("com.example.mail", "com.example.mail", 1, null, 0, 0, n,
                        Process.myUserHandle(), null, 5L));
        VitalNotificationActivity screen = Robolectric.buildActivity(VitalNotificationActivity.class, list).setup().get();
        LinearLayout items = screen.findViewById(R.id.vital_notification_list);
        assertEquals(1, items.getChildCount());
        assertEquals("Meeting at 5", ((TextView) items.getChildAt(0).findViewById(R.id.organizer_item_title)).getText().toString());
    }
}
