package com.bridazo.test.prompts;

import com.bridazo.test.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bridazo.test.mainapp.ExternalPromptRulesTest.config;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.mainapp.AppRegistries;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.bridazo.test.module.specificclean.shortvideo.view.ShortVideoScanActivity;
import com.drabevik.max.core.ContentDialog;
import com.drabevik.max.core.MemoryBoostManager;
import com.drabevik.max.core.PrivacyManager;
import com.drabevik.max.core.ResourceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * App-launch contents: the main process registers them at start, and the main screen, opened by
 * the splash, shows the one whose rule passes as a dialog; its action opens the feature.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AppLaunchContentTest {
    @Rule
    public final AppRegistries registries = new AppRegistries();
    private Application app;

    @Before
    public void start() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the phone's calendar reads today, as the app's clock does
        ShadowChoreographer.setPaused(true); // the main screen's header loops its animations: frames come only as time is let pass
        app = RuntimeEnvironment.getApplication();
        MemoryBoostManager.instance = null; // one per process: it keeps the total memory it read
        PrivacyManager.onPrivacyGranted();
        PrivacyApplication.runInitAll((PrivacyApplication) app);
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The content is switched on and placed first among the launch's unconditional contents. */
    private static void enable(String content) throws Exception {
        config(true, "Application", "ContentRecommendRule", "Content", content, "Enable");
        config(new JSONObject().put(content, 1), "Application", "ContentRecommendRule", "PlacementsB", "AppLaunch", "UnConditional");
    }

    private void setMemory(int usedPercent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000L << 20;
        info.availMem = info.totalMem * (100 - usedPercent) / 100;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Await.until(Duration.ofMillis(100), condition);
    }

    /** The splash opens the main screen; the dialog it shows, or null. */
    private MainActivity launch() {
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("EXTRA_STARTED_FROM_ENTER_ACTIVITY", true)).setup().get();
    }

    private static ContentDialog shown(MainActivity main) {
        Dialog dialog = main.currentDialog;
        return dialog instanceof ContentDialog && dialog.isShowing() ? (ContentDialog) dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A boost the user ran, as the boost screen records the memory in use at its start. */
    private void boostAt(int usedPercent) throws InterruptedException {
        setMemory(usedPercent);
        Robolectric.buildActivity(NormalBoostActivity.class, new Intent(app, NormalBoostActivity.class)
                .putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true)).setup();
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null && !next.getComponent().getClassName().equals(NormalBoostActivity.class.getName());
        });
    }

    @Test
    public void normalBoostShowsWhenMemoryWasHighAndOncePerInterval() throws Exception {
        enable("NormalBoost");
        boostAt(30);
        assertNull("memory below 50 %", shown(launch()));

        boostAt(80);
        MainActivity main = launch();
        ContentDialog dialog = shown(main);
        assertEquals(app.getString(R.string.memory_boost_inner_fun_desc, "80%"), text(dialog, R.id.content_dialog_description));
        assertNull("again within the interval", shown(launch()));

        dialog.findViewById(R.id.content_dialog_action).performClick();
        assertEquals(NormalBoostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortVideoCleanShowsWhenTheScanFoundEnoughAndOncePerInterval() throws Exception {
        enable("ShortVideoClean");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setMemory(50);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ss.android.ugc.aweme";
        shadowOf(app.getPackageManager()).installPackage(info);
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ss.android.ugc.aweme/cache/feed.tmp");
        cache.getParentFile().mkdirs();
        scanWithCache(cache, 5 << 20);
        assertNull("5 MB is below 20 MB", shown(launch()));

        scanWithCache(cache, 30 << 20);
        MainActivity main = launch();
        ContentDialog dialog = shown(main);
        assertEquals(app.getString(R.string.short_video_cleaner_title), text(dialog, R.id.content_dialog_title));
        assertTrue(text(dialog, R.id.content_dialog_description), text(dialog, R.id.content_dialog_description).contains("30"));
        assertNull("again within the interval", shown(launch()));

        dialog.findViewById(R.id.content_dialog_action).performClick();
        assertEquals(ShortVideoScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The short-video scan, opened as the hot tool opens it, runs to its result over a cache of that size. */
    private Intent scanWithCache(File cache, long size) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(cache, "rw")) {
            file.setLength(size);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceUtils.startShortVideoClean(from);
        ActivityController<ShortVideoScanActivity> scan = Robolectric.buildActivity(ShortVideoScanActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = shadowOf(scan.get()).getNextStartedActivity()) != null);
        scan.pause().stop().destroy(); // the user goes on to the result; the sweeping scan screen closes
        return result[0];
    }
}
