package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.drabevik.max.core.AppConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AppLockTest {

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void typePin(Activity guide, String pin) {
        ((EditText) guide.findViewById(R.id.guide_pin_input)).setText(pin);
        guide.findViewById(R.id.guide_pin_ok).performClick();
    }

    private static TextView findText(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void relayout(RecyclerView list) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void setPinThenLockAnAppFromTheHomeList() {
        install("com.example.chat", "Chat");
        install("com.example.bank", "Bank");
        AppConfigProvider.refresh();
        // as ActivityLauncher.startAppLock does while no lock is set
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GuideAppProtectedActivity.class)
                .putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "SideBar");
        GuideAppProtectedActivity guide = Robolectric.buildActivity(GuideAppProtectedActivity.class, start).setup().get();
        TextView title = guide.findViewById(R.id.guide_title);
        guide.findViewById(R.id.guide_switch_button).performClick();
        typePin(guide, "12");
        assertEquals("The PIN must be 4 digits", title.getText().toString());
        typePin(guide, "1234");
        typePin(guide, "9999");
        assertEquals("PINs do not match, enter again", title.getText().toString());
        assertFalse(AppLockProvider.isAppLockEnabled());
        typePin(guide, "1234");
        typePin(guide, "1234");
        assertTrue(AppLockProvider.isAppLockEnabled());
        assertEquals(AppLockProvider.LOCK_TYPE_PIN, AppLockProvider.getLockType());

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AppLockHomeActivity> controller = Robolectric.buildActivity(AppLockHomeActivity.class, next).setup();
        AppLockHomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.app_lock_home_recycler_view);
        relayout(list);
        assertTrue(findText(list, "Unlocked apps (2)") != null);

        ((View) findText(list, "Unlocked apps").getParent()).performClick();
        relayout(list);
        View bankRow = (View) findText(list, "Bank").getParent();
        bankRow.findViewById(R.id.app_lock_app_switch).performClick();
        relayout(list);
        assertTrue(AppLockProvider.isAppLocked("com.example.bank"));
        assertTrue(findText(list, "Locked apps (1)") != null);
        assertTrue(findText(list, "Unlocked apps (1)") != null);
    }

    @Test
    public void homeGuideAsksForTheOverlayOnlyWhileItIsMissing() {
        AppLockProvider.setPin("1234");
        HSAppLockActivityWithLock.markSessionUnlocked();
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(AppLockHomeActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        ShadowSettings.setCanDrawOverlays(false);
        Robolectric.buildActivity(AppLockHomeActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, guide.findViewById(R.id.dialog_overlay_permission_acquired).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        guide.findViewById(R.id.lock_app_dialog_action).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void homeShowsTheAdvancedRowsAndEachOpensItsScreen() {
        AppLockProvider.setPin("1234");
        HSAppLockActivityWithLock.markSessionUnlocked();
        AppLockHomeActivity home = Robolectric.buildActivity(AppLockHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.app_lock_home_recycler_view);
        relayout(list);
        list.findContainingItemView(findText(list, "Intruder Selfie")).performClick();
        assertEquals(IntruderSelfieActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        list.findContainingItemView(findText(list, "Security question")).performClick();
        assertEquals(SecurityQuestionSetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selfLockRejectsWrongPinAndAcceptsRightOne() {
        AppLockProvider.setPin("2468");
        ActivityController<SelfLockActivity> controller = Robolectric.buildActivity(SelfLockActivity.class).setup();
        SelfLockActivity lock = controller.get();
        View keyboard = lock.findViewById(R.id.pin_keyboard_normal_view);
        for (int key : new int[]{1, 3, 5, 7}) {
            keyboard.findViewWithTag(key).performClick();
        }
        assertFalse(lock.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        for (int key : new int[]{2, 4, 6, 8}) {
            keyboard.findViewWithTag(key).performClick();
        }
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
