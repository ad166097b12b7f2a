package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.OptimizerApplication;
import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.drabevik.max.core.FlashlightController;
import com.drabevik.max.core.NotificationToggleManager;
import com.tormerio.app.framework.HSApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ongoing toggle bar that the work process posts at its init. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class NotificationToggleTest {

    private Application app;

    @Before
    public void startTheWorkProcess() throws Exception {
        // The manager is a process-wide singleton; a new process starts without it.
        Field instance = NotificationToggleManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The bar belongs to the ":work" process: its staged idle init posts it. The framework
        // keeps the process name it read at the app's start, so it reads it again here.
        ShadowApplication.setProcessName(app.getPackageName() + ":work");
        setFrameworkProcessName(null);
        OptimizerApplication optimizer = (OptimizerApplication) app;
        optimizer.determineProcessType();
        optimizer.scheduleIdleInit();
        Handler main = new Handler(Looper.getMainLooper());
        for (int pass = 0; pass < 20; pass++) {
            main.post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void backToTheMainProcess() throws Exception {
        ShadowApplication.setProcessName(app.getPackageName());
        setFrameworkProcessName(null);
    }

    private static void setFrameworkProcessName(String name) throws Exception {
        Field processName = HSApplication.class.getDeclaredField("processName");
        processName.setAccessible(true);
        processName.set(null, name);
    }

    private List<String> barTexts() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification bar = shadowOf(manager).getNotification(NotificationToggleManager.NOTIFICATION_ID);
        if (bar == null) {
            return null;
        }
        View shown = bar.contentView.apply(app, new FrameLayout(app));
        List<String> texts = new ArrayList<>();
        collect(shown, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void barIsPostedAtInitItsButtonsOpenTheFeaturesAndABoostUpdatesIt() {
        List<String> texts = barTexts();
        assertNotNull("toggle bar posted", texts);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.notification_home)));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.notify_toolbar_memory_used)));

        // The Clean button opens the app, which goes on to the junk scan.
        app.sendBroadcast(new Intent(NotificationToggleManager.ACTION_CLICK_CLEAN).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EnterAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", opened.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        EnterAppActivity splash = Robolectric.buildActivity(EnterAppActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent feature = shadowOf(splash).getNextStartedActivity();
        assertEquals(JunkScanResultActivity.class.getName(), feature.getComponent().getClassName());

        // A finished boost reports its percent; the bar shows it.
        app.sendBroadcast(new Intent(NotificationToggleManager.ACTION_BOOST_DONE).setPackage(app.getPackageName())
                .putExtra("EXTRA_BOOST_SCAN_PERCENT", 37));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(barTexts().toString(), barTexts().contains("37%"));

        // Switched off, the bar goes.
        NotificationToggleManager.setEnabled(false);
        assertNull(barTexts());
    }

    @Test
    public void theFlashlightTurnsOnTheTorch() {
        FlashlightController flashlight = new FlashlightController();
        flashlight.camera = Camera.open();
        shadowOf(flashlight.camera.getParameters()).setSupportedFlashModes("off", "on", "torch");
        flashlight.isReady();
        assertEquals("torch", flashlight.camera.getParameters().getFlashMode());
        flashlight.isPaused();
        flashlight.release();
    }
}
