package com.bridazo.test.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.bridazo.test.TestOptimizerApplication;
import com.drabevik.max.core.TopAppMonitor;
import com.drabevik.max.core.TopAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The foreground app, as the app asks its TopAppProvider for it, read from the usage events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class TopAppTest {

    @Before
    public void freshQuery() {
        // The service outlives a test; with no monitor running, each question is a fresh query.
        TopAppService.getInstance().monitoring.set(false);
    }

    @Test
    public void theAppLastMovedToTheForegroundIsTheTopApp() {
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usm).addEvent("com.example.maps", now - 20_000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent("com.example.reader", now - 5_000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usm).addEvent("com.example.maps", now - 4_000, UsageEvents.Event.MOVE_TO_BACKGROUND);
        assertEquals("com.example.reader", TopAppMonitor.getInstance().getTopApp());
    }

    @Test
    public void noUsageEventsMeansNoTopApp() {
        assertEquals("", TopAppMonitor.getInstance().getTopApp());
    }
}
