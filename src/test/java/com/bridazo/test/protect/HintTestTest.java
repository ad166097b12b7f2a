package com.bridazo.test.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.HintTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The app-lock usage-access guide: once access is granted the guide runs the background-start
 * hint test (HintTestActivity), which goes to the back and closes; the guide sees it was shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class HintTestTest {

    @Test
    public void grantingUsageAccessRunsTheHintTestWhichClosesItself() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.setPin("1234");
        HSAppLockActivityWithLock.markSessionUnlocked();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        home.lockController.showUsageAccessGuide();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(home.lockController.hintShown);

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent hint = null;
        for (int i = 0; i < 30 && hint == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent() != null && HintTestActivity.class.getName().equals(next.getComponent().getClassName())) {
                    hint = next;
                }
            }
        }
        HintTestActivity test = Robolectric.buildActivity(HintTestActivity.class, hint).setup().get();
        assertTrue(home.lockController.hintShown);
        assertFalse(test.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(test.isFinishing());
        // then the guide brings the app-lock home back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppLockHomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
