package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.bridazo.test.module.appinstallationmonitor.AppActionMonitorManager;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.drabevik.max.core.AppConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AppInstallMonitorTest {

    private static boolean listed(String pkg) {
        for (ApplicationInfo info : AppConfigProvider.getInstance().getInstalledApps()) {
            if (info.packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void broadcast(String action, String pkg) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the app's init as it runs once the user has agreed (PrivacyApplication's pending
     * action). The monitor is a per-process singleton: when an earlier test in this JVM already
     * made it, its receiver sits on that test's Application, so this process gets its own.
     */
    static void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyApplication.runInitAll((PrivacyApplication) app);
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getEnclosingClass() == AppActionMonitorManager.class) {
                return;
            }
        }
        Constructor<AppActionMonitorManager> constructor = AppActionMonitorManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        constructor.newInstance();
    }

    @Test
    public void installAndUninstallBroadcastsUpdateAppListsAndLocks() throws Exception {
        startApp();
        AppConfigProvider.getInstance().getInstalledApps();
        install("com.example.chat");
        install("com.example.bank");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.chat");
        assertTrue(listed("com.example.chat"));
        assertTrue(listed("com.example.bank"));

        AppLockProvider.addLockedApp("com.example.bank");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.example.bank");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.bank");
        assertFalse(listed("com.example.bank"));
        assertFalse(AppLockProvider.isAppLocked("com.example.bank"));
    }
}
