package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.drabevik.max.core.AppLockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class UnlockScreenTest {

    private static long eventTime = System.currentTimeMillis() - 30000;

    private static void toFront(Application app, String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        eventTime += 1000;
        shadowOf(usm).addEvent(pkg, eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void typePin(View keyboard, String pin) {
        for (char c : pin.toCharArray()) {
            keyboard.findViewWithTag(c - '0').performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void lockedAppIsCoveredUntilTheRightPinAndRelockedAfterLeaving() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo bank = new PackageInfo();
        bank.packageName = "com.example.bank";
        bank.applicationInfo = new ApplicationInfo();
        bank.applicationInfo.packageName = "com.example.bank";
        bank.applicationInfo.nonLocalizedLabel = "Bank";
        shadowOf(app.getPackageManager()).installPackage(bank);
        AppLockProvider.setPin("1357");
        AppLockProvider.addLockedApp("com.example.bank");
        AppLockManager manager = AppLockManager.getInstance();
        manager.stop();
        manager.start();

        toFront(app, "com.example.chat");
        assertFalse(manager.isLocked());

        toFront(app, "com.example.bank");
        assertTrue(manager.isLocked());
        assertEquals("com.example.bank", manager.getPackageName());
        View lockView = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
        View keyboard = lockView.findViewById(R.id.pin_keyboard_normal_view);
        typePin(keyboard, "2468");
        assertTrue(manager.isLocked());
        typePin(keyboard, "1357");
        assertFalse(manager.isLocked());

        toFront(app, "com.example.chat");
        toFront(app, "com.example.bank");
        assertTrue(manager.isLocked());
        manager.stop();
    }
}
