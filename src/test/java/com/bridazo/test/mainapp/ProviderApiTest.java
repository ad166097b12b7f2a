package com.bridazo.test.mainapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;
import com.bridazo.test.module.junkclean.JunkScanResultActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.drabevik.max.core.JunkScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The provider's call() API: getters read what a junk clean and a boost stored; starters open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ProviderApiTest {

    private static final Uri PROVIDER = Uri.parse("content://com.bridazo.test.optimizer");
    private final Application app = RuntimeEnvironment.getApplication();

    private Bundle call(String method, Bundle extras) {
        return app.getContentResolver().call(PROVIDER, method, "test", extras);
    }

    private static void runUntil(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    private void waitForDonePage() throws InterruptedException {
        Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
    }

    @Test
    public void gettersAnswerFromWhatJunkCleanAndBoostStored() throws Exception {
        assertEquals(0L, call("METHOD_GET_JUNK_LAST_CLEAN_TIME", null).getLong("EXTRA_KEY_JUNK_LAST_CLEAN_TIME"));
        assertEquals(0L, call("METHOD_GET_MEMORY_LAST_CLEAN_TIME", null).getLong("EXTRA_KEY_MEMORY_LAST_CLEAN_TIME"));

        // A junk clean of two files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.PACKAGE_USAGE_STATS);
        JunkScanner.getInstance().getCleanResult().reset();
        for (String path : new String[]{"Android/data/com.example.gone/files/a.bin", "ads/banner.tmp"}) {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[4096]);
            }
        }
        JunkScanResultActivity scan = Robolectric.buildActivity(JunkScanResultActivity.class).setup().get();
        runUntil(() -> scan.findViewById(R.id.bottom_area).getAlpha() == 1f
                && scan.findViewById(R.id.bottom_area).getVisibility() == android.view.View.VISIBLE);
        scan.findViewById(R.id.junkCleanButton).performClick();
        waitForDonePage();
        assertTrue(call("METHOD_GET_JUNK_LAST_CLEAN_TIME", null).getLong("EXTRA_KEY_JUNK_LAST_CLEAN_TIME") > 0);

        // A boost that stops two running apps.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        int pid = 2000;
        for (String name : new String[]{"com.example.chat", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, pid++, null);
            process.pkgList = new String[]{name};
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        Robolectric.buildActivity(NormalBoostActivity.class,
                new Intent(app, NormalBoostActivity.class).putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true)).setup();
        waitForDonePage();
        assertTrue(call("METHOD_GET_MEMORY_LAST_CLEAN_TIME", null).getLong("EXTRA_KEY_MEMORY_LAST_CLEAN_TIME") > 0);
        // The stand-in phone reports no memory for the stopped apps: nothing of the total was freed.
        assertEquals(0, call("METHOD_GET_MEMORY_LAST_CLEAN_RESULT_PERCENT", null).getInt("EXTRA_KEY_MEMORY_LAST_CLEAN_RESULT_PERCENT", -1));
        assertEquals(0, call("METHOD_GET_PRIVACY_LOCK_APP_COUNT", null).getInt("EXTRA_KEY_PRIVACY_LOCK_APP_COUNT"));
        assertNull(call("METHOD_UNKNOWN", null));
    }

    @Test
    public void startersOpenTheirScreens() {
        // Extras without the Celsius key ask for Fahrenheit.
        assertNull(call("METHOD_START_CPU", new Bundle()));
        Intent cpu = shadowOf(app).getNextStartedActivity();
        assertEquals(CpuScanActivity.class.getName(), cpu.getComponent().getClassName());
        assertEquals(2, cpu.getIntExtra("INTENT_EXTRA_CPU_TEMPERATURE_UNIT", 0));

        // App lock is not set up yet: its guide opens.
        call("METHOD_START_PRIVACY", null);
        assertEquals(GuideAppProtectedActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
