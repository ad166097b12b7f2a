package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerActivity;
import com.bridazo.test.module.smartlocker.locker.vitalnotification.VitalNotificationGuideActivity;
import com.bridazo.test.module.smartlocker.recommendrule.SmartLockForAppLaunchFullActivity;
import com.bridazo.test.module.smartlocker.service.SmartLockerService;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SmartLockerTest {

    private static Intent screenOff(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffShowsLockerWhenOn_slideDismissesAndSuppressesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(SmartLockerService.class); // started at launch, while the lock was off
        SmartLockForAppLaunchFullActivity promote = Robolectric.setupActivity(SmartLockForAppLaunchFullActivity.class);
        promote.findViewById(R.id.content_button).performClick();
        assertEquals("Smart lock screen is on", ShadowToast.getTextOfLatestToast());
        assertTrue(SettingProvider.isSmartLockEnabled(app));
        boolean serviceStarted = false;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            serviceStarted |= SmartLockerService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(serviceStarted);

        Intent locker = screenOff(app);
        assertEquals(SmartLockerActivity.class.getName(), locker.getComponent().getClassName());

        locker.putExtra(SmartLockerActivity.EXTRA_INT_BATTERY_LEVEL_PERCENT, 76).putExtra(SmartLockerActivity.EXTRA_START_TYPE, 1);
        SmartLockerActivity screen = Robolectric.buildActivity(SmartLockerActivity.class, locker).setup().get();
        assertEquals("Charging 76%", ((TextView) screen.findViewById(R.id.smart_locker_battery_text)).getText().toString());
        screen.findViewById(R.id.vital_notification_icon).performClick();
        assertEquals(VitalNotificationGuideActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SeekBar slider = screen.findViewById(R.id.smart_locker_unlock_slider);
        slider.setProgress(100);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertTrue(screen.isFinishing());

        assertNull(screenOff(app));
    }

    @Test
    public void appInitStartsLockerService_lockerOffShowsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyApplication.runInitAll((PrivacyApplication) app);
        assertEquals(SmartLockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SettingProvider.setSmartLockEnabled(app, false);
        Robolectric.setupService(SmartLockerService.class);
        assertNull(screenOff(app));
    }
}
