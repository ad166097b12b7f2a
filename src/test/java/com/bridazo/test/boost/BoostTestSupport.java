package com.bridazo.test.boost;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** Running apps and installed packages set up through the shadows, and waiting for the flows. */
final class BoostTestSupport {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the packages and makes each run in its own process (this app's process too). */
    static void runApps(String... packageNames) {
        Context context = context();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1000, null);
        own.pkgList = new String[]{context.getPackageName()};
        processes.add(own);
        int pid = 2000;
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(context.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, pid++, null);
            process.pkgList = new String[]{packageName};
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
    }

    /** Runs the main looper (and lets worker threads finish) until the condition holds. */
    static void runUntil(Supplier<Boolean> condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 400 && !condition.get(); i++) {
            looper.idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    /** The next activity the app started, found on the application's shadow. */
    static Intent nextStarted() {
        return shadowOf((android.app.Application) context()).getNextStartedActivity();
    }

    /** Runs the main looper until the app starts its next screen, and returns that screen's intent. */
    static Intent awaitNextStarted() throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        runUntil(() -> {
            next.compareAndSet(null, nextStarted());
            return next.get() != null;
        });
        assertNotNull("a screen opened", next.get());
        return next.get();
    }
}
