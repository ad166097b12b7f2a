package com.bridazo.test.mainapp;

import com.bridazo.test.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import org.robolectric.Robolectric;
import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.drabevik.max.core.ExternalContentPlacements;
import com.drabevik.max.core.ExternalMemoryBoostNotifier;
import com.drabevik.max.core.ServiceRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.bridazo.test.TestOptimizerApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;

/**
 * Out-of-app prompts: the work process registers its notifiers at start; when the user unlocks
 * the phone with memory above the trigger, the memory prompt is posted, at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ExternalPromptTest {
    @Rule
    public final AppRegistries registries = new AppRegistries();

    private static final int MEMORY_PROMPT_ID = 803019;
    private NotificationManager notifications;

    /** The placements and the user-present monitor start once per process: a new app starts them anew. */
    static void startAsNewProcess() throws ReflectiveOperationException {
        java.lang.reflect.Field started = ExternalContentPlacements.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(null, false);
        java.lang.reflect.Field monitor = UserPresentMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
    }

    @Before
    public void registerAtStart() throws ReflectiveOperationException {
        startAsNewProcess();
        new android.os.Handler(Looper.getMainLooper()).post(((OptimizerApplication) RuntimeEnvironment.getApplication())::registerListeners);
        shadowOf(Looper.getMainLooper()).idle();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void setMemory(long total, long available) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        ShadowActivityManager shadow = shadowOf(am);
        shadow.setMemoryInfo(info);
    }

    /** The screen broadcasts reach the user-present monitor on its own thread, then the main one. */
    private static void send(String action) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        Await.userPresentMonitor();
    }

    private static void userPresent() throws InterruptedException {
        send(Intent.ACTION_USER_PRESENT);
    }

    @Test
    public void notifiersAreRegisteredAtStart() {
        boolean found = false;
        for (Object content : ServiceRegistry.getInstance().getItems()) {
            found |= content instanceof ExternalMemoryBoostNotifier;
        }
        assertTrue(found);
    }

    @Test
    public void userPresentWithMemoryAboveTriggerPostsMemoryPromptOncePerDay() throws Exception {
        setMemory(4000L << 20, 1000L << 20); // 75% used
        userPresent();
        Notification posted = shadowOf(notifications).getNotification(MEMORY_PROMPT_ID);
        assertNotNull(posted);

        // The daily cap (1) is reached: the next unlock the same day shows nothing.
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        send(Intent.ACTION_SCREEN_OFF);
        userPresent();
        assertNull(shadowOf(notifications).getNotification(MEMORY_PROMPT_ID));
    }

    @Test
    public void userPresentWithMemoryBelowTriggerPostsNothing() throws Exception {
        setMemory(4000L << 20, 3000L << 20); // 25% used
        userPresent();
        assertNull(shadowOf(notifications).getNotification(MEMORY_PROMPT_ID));
        assertEquals(0, shadowOf(notifications).size());
    }

    /** Unplugging the charger asks the same contents; plugging it in again within the hour shows nothing. */
    @Test
    public void chargerUnpluggedPostsThePromptOnceAnHour() throws Exception {
        setMemory(4000L << 20, 1000L << 20); // 75% used
        send(Intent.ACTION_POWER_DISCONNECTED);
        assertNotNull(shadowOf(notifications).getNotification(MEMORY_PROMPT_ID));

        notifications.cancelAll();
        send(Intent.ACTION_POWER_CONNECTED);
        assertNull(shadowOf(notifications).getNotification(MEMORY_PROMPT_ID));
    }

    /** Tapping the memory prompt goes through the main screen's router and the splash to memory boost. */
    @Test
    public void tappingTheMemoryPromptOpensMemoryBoost() throws Exception {
        setMemory(4000L << 20, 1000L << 20); // 75% used
        userPresent();
        Intent tap = shadowOf(shadowOf(notifications).getNotification(MEMORY_PROMPT_ID).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the main screen's header loops its animations: frames come only as time is let pass
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        // The main screen also asks for its runtime permissions; the jump goes to the splash.
        Intent router = shadowOf(main).getNextStartedActivity();
        while (router != null && router.getComponent() == null) {
            router = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(EnterAppActivity.class.getName(), router.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", router.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        EnterAppActivity splash = Robolectric.buildActivity(EnterAppActivity.class, router).setup().get();
        Intent opened = null;
        for (int i = 0; i < 50 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            opened = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(NormalBoostActivity.class.getName(), opened.getComponent().getClassName());
    }
}
