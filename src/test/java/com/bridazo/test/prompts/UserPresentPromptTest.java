package com.bridazo.test.prompts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.notificationtoggle.DismissLockScreenActivity;
import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.drabevik.max.core.FunctionLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A feature opened while the phone is locked waits as user-present content: the lock screen is
 * asked away, and once it is gone the content opens its feature through the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class UserPresentPromptTest {
    private Application app;
    private KeyguardManager keyguard;

    @Before
    public void newProcess() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // The monitor is one per process and keeps the screen state it last heard.
        java.lang.reflect.Field monitor = UserPresentMonitor.class.getDeclaredField("instance");
        monitor.setAccessible(true);
        monitor.set(null, null);
    }

    @Test
    public void lockedPhoneShowsTheFeatureOnceUnlocked() {
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(keyguard).setInRestrictedInputMode(true);
        FunctionLauncher.openJunkClean();
        Intent dismiss = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissLockScreenActivity.class.getName(), dismiss.getComponent().getClassName());

        DismissLockScreenActivity screen = Robolectric.buildActivity(DismissLockScreenActivity.class, dismiss).create().get();
        assertNull("nothing opens while the lock screen stays", shadowOf(app).getNextStartedActivity());
        shadowOf(keyguard).setInRestrictedInputMode(false);
        shadowOf(keyguard).setKeyguardLocked(false); // the user unlocks
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(screen.isFinishing());

        // The content was shown once: a second dismiss screen finds nothing waiting.
        assertTrue(Robolectric.buildActivity(DismissLockScreenActivity.class, dismiss).create().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void presentUserGoesStraightToTheFeature() {
        FunctionLauncher.openJunkClean();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", main.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
