package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SelfLockJoinTest {

    @Test
    public void lockedHomeAsksForThePasswordAndClosesWhenItIsNotGiven() throws Exception {
        // "Unlocked once in this process" is a process flag; tests that set the lock up before
        // leave it set, so this one starts as a new process would: not unlocked yet.
        java.lang.reflect.Field unlocked = HSAppLockActivityWithLock.class.getDeclaredField("sessionUnlocked");
        unlocked.setAccessible(true);
        unlocked.setBoolean(null, false);
        AppLockProvider.setPin("1111");
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        home.runLockAction();
        assertTrue(home.isLocked);
        ShadowActivity.IntentForResult ask = null;
        for (ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult(); next != null;
             next = shadowOf(home).getNextStartedActivityForResult()) {
            ask = next;
        }
        assertEquals(SelfLockActivity.class.getName(), ask.intent.getComponent().getClassName());
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(home.isFinishing());
    }
}
