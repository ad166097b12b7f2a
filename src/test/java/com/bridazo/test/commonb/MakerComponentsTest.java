package com.bridazo.test.commonb;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tormerio.device.monitor.topapp.RecentAppProvider;
import com.tormerio.iap.workflow.task.PurchaseLaunchpad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class MakerComponentsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void installLaunchable(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void usageProviderStartsTheMonitorAndAnswersTheSavedUsage() throws Exception {
        installLaunchable("com.example.game");
        Uri provider = Uri.parse("content://com.bridazo.test.com.tormerio.device.monitor.usage.query.AppUsageProvider");
        app.getContentResolver().call(provider, "START_APP_MONITOR", null, null);
        Uri usage = Uri.withAppendedPath(provider, "query_app_usage");
        waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(usage, null, "com.example.game", null, null)) {
                return c.getCount() > 0;
            }
        });
        try (Cursor c = app.getContentResolver().query(usage, null, "com.example.game", null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void mobileUsageQueryWithAnUnfinishedPeriodAnswersTheDefaultOne() {
        Uri mobile = Uri.parse("content://com.bridazo.test.com.tormerio.device.monitor.usage.query.AppUsageProvider/query_app_mobile_usage");
        try (Cursor c = app.getContentResolver().query(mobile, null, "0,", null, null)) {
            assertEquals(3, c.getColumnCount());
        }
    }

    @Test
    public void recentAppProviderListsTheAppBroughtToTheForeground() throws Exception {
        installLaunchable("com.example.reader");
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent("com.example.reader", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        RecentAppProvider.startRecentApp();
        Uri uri = Uri.parse("content://com.bridazo.test.recent_app");
        final List<String>[] recent = new List[1];
        waitFor(() -> {
            recent[0] = app.getContentResolver().call(uri, "METHOD_GET_RECENT_APP_LIST", null, new Bundle())
                    .getStringArrayList("EXTRA_RECENT_APP_LIST");
            return recent[0].contains("com.example.reader");
        });
        assertTrue(recent[0].contains("com.example.reader"));
    }

    @Test
    public void purchaseEndsUnpaidWhenBillingAnswersUnavailable() throws Exception {
        final String[] failure = {null};
        PurchaseLaunchpad.launch("premium", "inapp", "", new PurchaseLaunchpad.PurchaseCallback() {
            @Override
            public void onSucceeded(String productId, com.drabevik.max.core.PurchaseResult result) {
                failure[0] = "paid";
            }

            @Override
            public void onFailed(String productId, int errorCode, String message) {
                failure[0] = errorCode + ":" + message;
            }
        });
        Intent started = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PurchaseLaunchpad.class, started).setup();
        waitFor(() -> failure[0] != null);
        assertEquals("3:Unable to buy item:Billing Unavailable", failure[0]);
    }
}
