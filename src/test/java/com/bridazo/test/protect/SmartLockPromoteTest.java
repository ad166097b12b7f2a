package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.recommendrule.SmartLockPromoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SmartLockPromoteTest {

    @Test
    public void enableAsksOverlayFirst_thenTurnsSmartLockOnWhenGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SmartLockPromoteActivity> controller = Robolectric.buildActivity(SmartLockPromoteActivity.class,
                new Intent(app, SmartLockPromoteActivity.class).putExtra("EXTRA_KEY_ENTRANCE", "Test")).setup();
        SmartLockPromoteActivity activity = controller.get();

        activity.findViewById(R.id.bottom_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertFalse(SettingProvider.isSmartLockEnabled(app));
        assertFalse(activity.isFinishing());

        // The user grants the overlay in Settings and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertTrue(SettingProvider.isSmartLockEnabled(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeLeavesSmartLockOff() {
        SmartLockPromoteActivity activity = Robolectric.setupActivity(SmartLockPromoteActivity.class);
        activity.findViewById(R.id.close_button_area).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SettingProvider.isSmartLockEnabled(RuntimeEnvironment.getApplication()));
    }
}
