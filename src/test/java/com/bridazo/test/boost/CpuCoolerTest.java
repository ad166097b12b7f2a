package com.bridazo.test.boost;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.bridazo.test.module.cpucooler.CpuDetailActivity;
import com.bridazo.test.module.cpucooler.CpuScanActivity;
import com.drabevik.max.core.CpuCoolerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class CpuCoolerTest {

    /** Opens the cooler the way the home and more screens do, and runs the scan screen. */
    private Intent scan() throws InterruptedException {
        Activity home = Robolectric.setupActivity(Activity.class);
        CpuCoolerHelper.openCpuCooler(home);
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CpuScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        Robolectric.buildActivity(CpuScanActivity.class, scanIntent).setup();
        return next();
    }

    private Intent next() throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        BoostTestSupport.runUntil(() -> {
            started.compareAndSet(null, BoostTestSupport.nextStarted());
            return started.get() != null;
        });
        assertNotNull(started.get());
        return started.get();
    }

    @Test
    public void coolDownStopsTheRunningApps() throws InterruptedException {
        BoostTestSupport.runApps("com.example.video", "com.example.map");

        Intent detail = scan();
        assertEquals(CpuDetailActivity.class.getName(), detail.getComponent().getClassName());
        Robolectric.buildActivity(CpuDetailActivity.class, detail).setup();
        Intent donePage = next();

        ActivityManager am = (ActivityManager) BoostTestSupport.context().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.map", shadowOf(am).getBackgroundPackage());
        assertEquals("CpuCooler", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertTrue(CpuContentProvider.isCooled());
    }

    @Test
    public void noRunningAppsGoesStraightToTheDonePage() throws InterruptedException {
        BoostTestSupport.runApps();

        Intent donePage = scan();

        assertEquals("CpuCooler", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(BoostTestSupport.context().getString(com.bridazo.test.R.string.cpu_result_done_subtitle_no_app),
                String.valueOf(donePage.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE")));
    }
}
