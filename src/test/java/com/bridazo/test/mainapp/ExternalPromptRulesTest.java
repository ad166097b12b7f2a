package com.bridazo.test.mainapp;

import com.bridazo.test.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.drabevik.max.core.RemoteConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Out-of-app prompts by rule family: the work process registers its notifiers at start, each shows
 * its prompt on its event when its thresholds are met and not when one is not or its cap is reached,
 * and its tap goes through the main screen's router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ExternalPromptRulesTest {
    @Rule
    public final AppRegistries registries = new AppRegistries();
    private TimeZone zone;

    private static java.lang.reflect.Field batteryRegisteredField() throws ReflectiveOperationException {
        java.lang.reflect.Field registered = com.drabevik.max.core.BatteryStateMonitor.class.getDeclaredField("registered");
        registered.setAccessible(true);
        return registered;
    }

    private static boolean batteryRegistered() throws ReflectiveOperationException {
        return (Boolean) batteryRegisteredField().get(com.drabevik.max.core.BatteryStateMonitor.getInstance());
    }

    private static void setBatteryRegistered(boolean registered) throws ReflectiveOperationException {
        batteryRegisteredField().set(com.drabevik.max.core.BatteryStateMonitor.getInstance(), registered);
    }
    private NotificationManager notifications;

    @Before
    public void registerAtStart() throws ReflectiveOperationException {
        setBatteryRegistered(false); // a new process: its monitor is not listening yet
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ExternalPromptTest.startAsNewProcess();
        new android.os.Handler(Looper.getMainLooper()).post(((OptimizerApplication) RuntimeEnvironment.getApplication())::registerListeners);
        shadowOf(Looper.getMainLooper()).idle();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        setMemory(25); // below the memory prompt's trigger, so the next contents are asked
    }

    @After
    public void restore() throws ReflectiveOperationException {
        // The battery monitor is one per process: what this test's app registered is let go, with its temperature.
        if (batteryRegistered()) {
            com.drabevik.max.core.BatteryStateMonitor.getInstance().unregister();
        }
        TimeZone.setDefault(zone);
    }

    private static void setMemory(int usedPercent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000L << 20;
        info.availMem = info.totalMem * (100 - usedPercent) / 100;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Sets a value of the app's config, as a fetched config would. */
    public static void config(Object value, String... path) throws Exception {
        java.lang.reflect.Field field = RemoteConfig.class.getDeclaredField("root");
        field.setAccessible(true);
        RemoteConfig.getValue("Application"); // loads the shipped config first
        JSONObject node = (JSONObject) field.get(null);
        for (int i = 0; i < path.length - 1; i++) {
            if (!node.has(path[i])) {
                node.put(path[i], new JSONObject());
            }
            node = node.getJSONObject(path[i]);
        }
        node.put(path[path.length - 1], value);
    }

    /** The rules read the wall clock: a time zone where it is now the given hour stands in for waiting. */
    private static void atHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (hour - utcHour + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /** The broadcast reaches the monitor's thread, a scan may run on another: wait for both. */
    private static void send(String action) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        Await.userPresentMonitor();
    }

    /** Unlocks again later: the screen goes off a while, then the user is back. */
    private static void unlockLater() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_USER_PRESENT);
    }

    /** The prompt's tap opens the main screen, whose router hands the function on to the splash. */
    private static String routedFunction(Notification prompt) {
        Intent tap = shadowOf(prompt.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the main screen's header loops its animations: frames come only as time is let pass
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).create().get();
        Intent router = shadowOf(main).getNextStartedActivity();
        while (router != null && router.getComponent() == null) {
            router = shadowOf(main).getNextStartedActivity();
        }
        return router.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
    }

    private static File appCache(String packageName, long size) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
        dir.mkdirs();
        File file = new File(dir, "blob");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** Junk: in the evening an app's cache of 50 MB or more is named on unlock, once a day. */
    @Test
    public void specificJunkPromptShowsInTheEveningAboveFiftyMegabytes() throws Exception {
        File cache = appCache("com.example.video", 80L << 20);
        atHour(12);
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(0, shadowOf(notifications).size()); // the window is 18:00 to 23:00

        atHour(19);
        try (RandomAccessFile out = new RandomAccessFile(cache, "rw")) {
            out.setLength(10L << 20);
        }
        unlockLater();
        assertEquals(0, shadowOf(notifications).size()); // 10 MB is below the trigger

        try (RandomAccessFile out = new RandomAccessFile(cache, "rw")) {
            out.setLength(80L << 20);
        }
        unlockLater();
        Notification prompt = shadowOf(notifications).getNotification(803009);
        assertNotNull(prompt);
        assertEquals("EXTRA_VALUE_JUNK", routedFunction(prompt));

        notifications.cancelAll();
        unlockLater(); // once a day
        assertNull(shadowOf(notifications).getNotification(803009));
    }

    /** Junk: an app put on the junk ignore list after its prompt is not named again. */
    @Test
    public void specificJunkPromptSkipsAnAppIgnoredSinceItsLastPrompt() throws Exception {
        config(2, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "AppsCreateJunk", "DisplayCountLimitPerDay");
        config(0, "Application", "ContentRecommendRule", "ExternalContent", "Junk", "TimeIntervalInHour");
        appCache("com.example.video", 80L << 20);
        atHour(19);
        send(Intent.ACTION_USER_PRESENT);
        assertNotNull(shadowOf(notifications).getNotification(803009));

        com.drabevik.max.core.JunkCleanStore.addSystemJunkIgnore("com.example.video");
        notifications.cancelAll();
        unlockLater();
        assertNull(shadowOf(notifications).getNotification(803009));
    }

    /** Memory: with its switch on, the RAM prompt shows on unlock above its percentage, once a day. */
    @Test
    public void ramPromptShowsAboveItsPercentageOncePerDay() throws Exception {
        send(Intent.ACTION_USER_PRESENT);
        setMemory(90);
        unlockLater(); // the shipped config leaves its switch off; the memory prompt shows instead
        assertNull(shadowOf(notifications).getNotification(803020));
        notifications.cancelAll();

        config(false, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "MemoryUsed", "Enable");
        config(true, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "Enable");
        config(80, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "TriggerPercentage");
        config(1, "Application", "ContentRecommendRule", "ExternalContent", "Boost", "RAMUsed", "DisplayCountLimitPerDay");
        setMemory(70);
        unlockLater();
        assertEquals(0, shadowOf(notifications).size());

        setMemory(85);
        unlockLater();
        Notification prompt = shadowOf(notifications).getNotification(803020);
        assertNotNull(prompt);
        assertEquals("EXTRA_VALUE_MEMORY", shadowOf(prompt.contentIntent).getSavedIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        notifications.cancelAll();
        unlockLater();
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The phone reports its battery: the monitor takes the sticky broadcast. */
    private static void batteryAt(int tenthsOfDegree) throws Exception {
        com.drabevik.max.core.BatteryStateMonitor.getInstance().register();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 50).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100)
                .putExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash hands the launch on to the main screen, which offers one app-launch content. */
    private static android.app.Dialog launchApp() {
        org.robolectric.shadows.ShadowDialog.reset();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true);
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // the main screen's header loops its animations: frames come only as time is let pass
        Robolectric.buildActivity(MainActivity.class, launch).create();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** CPU: from the second app launch on, a hot phone is offered the CPU cooler, at most every 3 hours. */
    @Test
    public void cpuCoolerOfferedOnAppLaunchWhenHot() throws Exception {
        // The user has agreed: the main process registers its app-launch contents on its first idle pass.
        com.drabevik.max.core.PrivacyManager.onPrivacyGranted();
        com.bridazo.test.module.privacyalert.PrivacyApplication.runInitAll((com.bridazo.test.module.privacyalert.PrivacyApplication) RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        config(new JSONObject().put("CpuCooler", 5), "Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "Priority");
        config(true, "Application", "ContentRecommendRule", "Content", "CpuCooler", "Enable");
        batteryAt(480);
        assertNull(launchApp()); // the first launch shows nothing

        batteryAt(400);
        assertNull(launchApp()); // below the 45-degree alarm

        batteryAt(480);
        android.app.Dialog offer = launchApp();
        assertNotNull(offer);
        assertNull(launchApp()); // within the interval
    }
}
