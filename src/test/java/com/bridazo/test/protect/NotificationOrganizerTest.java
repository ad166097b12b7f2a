package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationDBHelper;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.OrganizerNotificationListenerService;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.drabevik.max.core.BlockSettingsHelper;
import com.drabevik.max.core.IconsCardHolder;
import com.drabevik.max.core.NotificationAccessHelper;
import com.drabevik.max.core.OrganizerDetailCard;
import com.bridazo.test.module.notificationorganizer.views.NotificationOrganizerAlertView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class NotificationOrganizerTest {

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

    @org.junit.Before
    public void emptyStore() {
        // the store's database helper is a process-wide singleton
        BlockedNotificationProvider.clearAll();
    }

    private static StatusBarNotification post(String pkg, String title) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setContentTitle(title).setContentText(title + " text").build();
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    @Test
    public void withoutAccess_entranceOpensListenerSettings() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", "");
        Activity activity = Robolectric.setupActivity(Activity.class);
        BlockSettingsHelper.start(activity);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next.getAction());
    }

    @Test
    public void blockedAppNotificationIsStoredListedAndCleared() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, OrganizerNotificationListenerService.class).flattenToString());
        Activity activity = Robolectric.setupActivity(Activity.class);
        NotificationAccessHelper.enableNotificationAccess(activity);
        BlockedNotificationProvider.setAppBlocked("com.example.chat", true);

        OrganizerNotificationListenerService service = Robolectric.setupService(OrganizerNotificationListenerService.class);
        service.onNotificationPosted(post("com.example.chat", "Hello"));
        service.onNotificationPosted(post("com.example.mail", "Invoice"));

        BlockSettingsHelper.start(activity);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganizerBlockedActivity.class.getName(), next.getComponent().getClassName());
        OrganizerBlockedActivity screen = Robolectric.buildActivity(OrganizerBlockedActivity.class, next).setup().get();
        LinearLayout list = screen.findViewById(R.id.organizer_blocked_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Hello", ((TextView) list.getChildAt(0).findViewById(R.id.organizer_item_title)).getText().toString());
        assertEquals("1 blocked notification", ((TextView) screen.findViewById(R.id.organizer_blocked_count)).getText().toString());

        screen.findViewById(R.id.organizer_blocked_clean_button).performClick();
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.organizer_blocked_empty).getVisibility());
        assertTrue(BlockedNotificationProvider.getBlockedNotifications(true).isEmpty());
    }

    @Test
    public void alertOverlayCountsBlockedNotificationsAndReadOpensTheList() {
        BlockedNotificationProvider.addBlockedNotification("com.example.chat", "Hi", "a", 1L);
        BlockedNotificationProvider.addBlockedNotification("com.example.chat", "Hi again", "b", 2L);
        BlockedNotificationProvider.addBlockedNotification("com.example.mail", "Invoice", "c", 3L);
        NotificationOrganizerAlertView alert = new NotificationOrganizerAlertView(RuntimeEnvironment.getApplication());
        alert.show();
        assertTrue(alert.added);
        assertEquals("3 notifications blocked", alert.contentText.getText().toString());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        alert.readButton.performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrganizerBlockedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void resultCardShowsOnlyWithBlockedNotificationsOfAnActiveOrganizer() {
        OrganizerDetailCard card = new OrganizerDetailCard();
        BlockedNotificationProvider.addBlockedNotification("com.example.chat", "Hi", "a", 1L);
        BlockedNotificationProvider.setOrganizerEnabled(false);
        assertTrue(!card.shouldShow());
        BlockedNotificationProvider.setOrganizerEnabled(true);
        BlockedNotificationProvider.addBlockedNotification("com.example.mail", "Invoice", "c", 3L);
        assertTrue(card.shouldShow());
        IconsCardHolder holder = card.createHolder(RuntimeEnvironment.getApplication(), null, null);
        card.bindHolder(RuntimeEnvironment.getApplication(), null, holder, 0);
        assertEquals("2 notifications blocked", holder.descriptionView.getText().toString());
        assertEquals(View.VISIBLE, holder.iconViews.get(1).getVisibility());
        assertEquals(View.INVISIBLE, holder.iconViews.get(2).getVisibility());
    }

    @Test
    public void resultCardRecycledForMoreAppsThanIconsShowsTheMoreIcon() {
        OrganizerDetailCard card = new OrganizerDetailCard();
        BlockedNotificationProvider.setOrganizerEnabled(true);
        BlockedNotificationProvider.addBlockedNotification("com.example.app0", "Hi", "a", 1L);
        IconsCardHolder holder = card.createHolder(RuntimeEnvironment.getApplication(), null, null);
        card.bindHolder(RuntimeEnvironment.getApplication(), null, holder, 0);
        int icons = holder.iconViews.size();
        for (int i = 1; i <= icons; i++) {
            BlockedNotificationProvider.addBlockedNotification("com.example.app" + i, "Hi", "a", i + 1L);
        }
        card.bindHolder(RuntimeEnvironment.getApplication(), null, holder, 0);
        assertEquals(View.VISIBLE, holder.iconViews.get(icons - 1).getVisibility());
    }

    @Test
    public void upgradeThatCannotCopyAnOldNotificationKeepsTheOldDatabase() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.database.sqlite.SQLiteDatabase old = context.openOrCreateDatabase("MessageSecurity.db", 0, null);
        old.execSQL("CREATE TABLE MessageSecurityBlockNotifications (package_name TEXT, title TEXT, text TEXT, post_time LONG,"
                + " notification_remind_status INTEGER, notification_read_status INTEGER)");
        old.execSQL("INSERT INTO MessageSecurityBlockNotifications VALUES (NULL, 'Hi', 'a', 1, 0, 0)"); // cannot be copied
        old.close();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE BlockNotifications (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, title TEXT, text TEXT,"
                + " notification_remind_status INTEGER DEFAULT 0, notification_read_status INTEGER DEFAULT 0,"
                + " notification_type INTEGER DEFAULT 0, post_time LONG)");
        BlockedNotificationDBHelper.getInstance().onUpgrade(db, 2, 4);
        assertTrue(context.getDatabasePath("MessageSecurity.db").exists());
    }
}
