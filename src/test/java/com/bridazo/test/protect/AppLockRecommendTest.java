package com.bridazo.test.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.AppLockRecommendAlertExternalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** A newly installed app: the install monitor suggests locking it; accepting locks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AppLockRecommendTest {

    private static Intent installed(Application app, String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installSuggestsLockingTheNewApp_acceptLocksIt_closeDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockProvider.setPin("1234");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppInstallMonitorTest.startApp();
        shadowOf(app).clearNextStartedActivities();

        Intent alert = installed(app, "com.example.chat", "Chat");
        assertEquals(AppLockRecommendAlertExternalActivity.class.getName(), alert.getComponent().getClassName());
        AppLockRecommendAlertExternalActivity screen = Robolectric.buildActivity(AppLockRecommendAlertExternalActivity.class, alert).setup().get();
        assertEquals("Protect Chat with App Lock", ((TextView) screen.findViewById(R.id.content_subtitle)).getText().toString());
        screen.findViewById(R.id.content_button).performClick();
        assertTrue(screen.isFinishing());

        Intent toMain = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).create().get();
        Intent toEnter = shadowOf(main).getNextStartedActivity();
        if (toEnter.getComponent() == null) {
            // the main screen's runtime-permission request comes first
            toEnter = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(EnterAppActivity.class.getName(), toEnter.getComponent().getClassName());
        Robolectric.buildActivity(EnterAppActivity.class, toEnter.putExtra("SHOW_SPLASH_AD", false)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppLockProvider.isAppLocked("com.example.chat"));
        assertEquals("Chat is locked", ShadowToast.getTextOfLatestToast());

        Intent second = installed(app, "com.example.bank", "Bank");
        AppLockRecommendAlertExternalActivity other = Robolectric.buildActivity(AppLockRecommendAlertExternalActivity.class, second).setup().get();
        assertEquals("Protect Bank with App Lock", ((TextView) other.findViewById(R.id.content_subtitle)).getText().toString());
        other.findViewById(R.id.close_button).performClick();
        assertTrue(other.isFinishing());
        assertFalse(AppLockProvider.isAppLocked("com.example.bank"));
    }
}
