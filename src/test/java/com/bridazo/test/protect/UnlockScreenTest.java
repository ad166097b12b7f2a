package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;
import com.bridazo.test.module.appprotect.view.LockPatternView;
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

    private static LockAppView lockView(Application app) {
        return (LockAppView) ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
    }

    private static LockAppView coverBank(Application app) {
        PackageInfo bank = new PackageInfo();
        bank.packageName = "com.example.bank";
        bank.applicationInfo = new ApplicationInfo();
        bank.applicationInfo.packageName = "com.example.bank";
        shadowOf(app.getPackageManager()).installPackage(bank);
        AppLockProvider.addLockedApp("com.example.bank");
        AppLockManager.getInstance().stop();
        AppLockManager.getInstance().start();
        toFront(app, "com.example.chat");
        toFront(app, "com.example.bank");
        shadowOf(app).clearNextStartedActivities();
        return lockView(app);
    }

    private static void tapMenu(LockAppView lockView, int item) {
        lockView.findViewById(R.id.right_upper_settings).performClick();
        lockView.menuPopup.popupWindow.getContentView().findViewById(item).performClick();
    }

    private static void draw(LockAppView lockView, int... cells) {
        LockPatternView pattern = lockView.findViewById(R.id.gesture_unlock_pattern_view);
        pattern.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pattern.layout(0, 0, 300, 300);
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pattern.getColumnCenterX(cell % 3), pattern.getRowCenterY(cell / 3), 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void relockMenuOpensTheSettingsOnlyAfterTheRightPattern() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.setPattern(new String(new byte[]{0, 1, 2, 5}));
        LockAppView lockView = coverBank(app);
        tapMenu(lockView, R.id.popup_window_item_relock_setting_area);
        draw(lockView, 0, 3, 6);
        assertTrue(AppLockManager.getInstance().isLocked());
        assertNull(shadowOf(app).getNextStartedActivity());

        draw(lockView, 0, 1, 2, 5);
        assertFalse(AppLockManager.getInstance().isLocked());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false));
        AppLockManager.getInstance().stop();
    }

    @Test
    public void doNotLockMenuUnlocksTheAppOnlyAfterTheRightPin_leavingDropsTheAction() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.setPin("1357");
        LockAppView lockView = coverBank(app);
        tapMenu(lockView, R.id.popup_window_item_relock_setting_area);
        toFront(app, "com.example.chat");
        toFront(app, "com.example.bank");
        lockView = lockView(app);
        tapMenu(lockView, R.id.popup_window_item_do_not_lock_area);
        View keyboard = lockView.findViewById(R.id.pin_keyboard_normal_view);
        typePin(keyboard, "2468");
        assertTrue(AppLockManager.getInstance().isLocked());
        assertTrue(AppLockProvider.isAppLocked("com.example.bank"));

        typePin(keyboard, "1357");
        assertFalse(AppLockManager.getInstance().isLocked());
        assertFalse(AppLockProvider.isAppLocked("com.example.bank"));
        assertNull(shadowOf(app).getNextStartedActivity());
        AppLockManager.getInstance().stop();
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

    @Test
    public void appUnlockedForAWhileIsCoveredAgainWhenOpenedAfterIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.setPin("1357");
        AppLockProvider.setRelockMode(1);
        AppLockProvider.setLockDuration("com.example.bank", 500L);
        LockAppView lockView = coverBank(app);
        typePin(lockView.findViewById(R.id.pin_keyboard_normal_view), "1357");
        assertFalse(AppLockManager.getInstance().isLocked());

        toFront(app, "com.example.chat");
        Thread.sleep(600);
        toFront(app, "com.example.bank");
        assertTrue(AppLockManager.getInstance().isLocked());
        AppLockManager.getInstance().stop();
    }
}
