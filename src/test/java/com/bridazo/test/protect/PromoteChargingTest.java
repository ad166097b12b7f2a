package com.bridazo.test.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.bridazo.test.Await;
import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.recommendrule.PromoteChargingActivity;
import com.bridazo.test.module.smartlocker.service.SmartLockerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class PromoteChargingTest {

    /** The done page's content screen as ClickTracker's extras hand it on, its entrance played. */
    private static PromoteChargingActivity open(Application app) {
        Intent intent = new Intent(app, PromoteChargingActivity.class)
                .putExtra("EXTRA_KEY_MODULE_NAME", "JunkClean")
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", "Junk Clean")
                .putExtra("EXTRA_KEY_LABEL_TITLE", "120 MB cleaned");
        PromoteChargingActivity activity = Robolectric.buildActivity(PromoteChargingActivity.class, intent).setup().get();
        Await.clip(((EntranceLottieAnimationView) activity.entranceLottieView).lottieView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void oneTapEnablesSmartLockerAndStartsItsService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        SettingProvider.setSmartLockEnabled(app, false);
        PromoteChargingActivity activity = open(app);
        while (shadowOf(app).getNextStartedService() != null) { }

        assertEquals("Content smart lock title", ((TextView) activity.findViewById(R.id.promote_charging_title)).getText().toString());
        activity.findViewById(R.id.promote_charging_button).performClick();

        assertTrue(SettingProvider.isSmartLockEnabled(app));
        assertEquals(SmartLockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutOverlayPermissionTapOpensItsSettingsAndLockerStaysOff() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(false);
        SettingProvider.setSmartLockEnabled(app, false);
        PromoteChargingActivity activity = open(app);

        activity.findViewById(R.id.promote_charging_button).performClick();

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(SettingProvider.isSmartLockEnabled(app));
        assertFalse(activity.isFinishing());
    }
}
