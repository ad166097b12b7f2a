package com.bridazo.test.protect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.smartmanager.SmartManagerActivity;
import com.bridazo.test.module.smartmanager.SmartManagerProvider;
import com.bridazo.test.module.smartmanager.recommendrule.SmartManagerPromoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash screen's jumps into this part's screens (as notifications and prompts send them). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ProtectEntryTest {

    private static String jump(String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterAppActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", target).putExtra("SHOW_SPLASH_AD", false);
        EnterAppActivity splash = Robolectric.buildActivity(EnterAppActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void appLockJumpOpensTheGuideUntilALockIsSet_thenTheHomeAndItsSettings() {
        assertEquals(GuideAppProtectedActivity.class.getName(), jump("EXTRA_VALUE_APP_LOCK"));
        AppLockProvider.setPin("1234");
        HSAppLockActivityWithLock.markSessionUnlocked();
        assertEquals(AppLockHomeActivity.class.getName(), jump("EXTRA_VALUE_APP_LOCK"));

        Activity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        home.findViewById(R.id.settings_icon_view).performClick();
        assertEquals(AppLockSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(IntruderSelfieActivity.class.getName(), jump("EXTRA_VALUE_INTRUDER_SELFIE"));
    }

    @Test
    public void smartManagerJumpOpensThePromoteWhileOff_theManagerOnceOn() {
        assertEquals(SmartManagerPromoteActivity.class.getName(), jump("EXTRA_VALUE_SMART_MANAGER"));
        SmartManagerProvider.setEnabled(RuntimeEnvironment.getApplication(), true);
        assertEquals(SmartManagerActivity.class.getName(), jump("EXTRA_VALUE_SMART_MANAGER"));
    }
}
