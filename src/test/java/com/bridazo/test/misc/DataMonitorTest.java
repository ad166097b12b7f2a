package com.bridazo.test.misc;

import com.bridazo.test.Await;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.INetworkStatsService;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.datamonitor.DataMonitorGuideActivity;
import com.bridazo.test.module.datamonitor.DataMonitorMainActivity;
import com.drabevik.max.core.DataMonitorPrefs;
import com.drabevik.max.core.DataMonitorTimeUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class, shadows = {NetworkStatsShadows.Manager.class, NetworkStatsShadows.Result.class})
public class DataMonitorTest {

    @Before
    public void noStats() {
        NetworkStatsShadows.clear();
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
    }

    private static void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.setPackagesForUid(uid, pkg);
    }

    /** A plan of 1 GB from day 1, entered in the guide; returns the main screen it opens, filled. */
    private static DataMonitorMainActivity planAndOpen() throws Exception {
        DataMonitorGuideActivity guide = Robolectric.setupActivity(DataMonitorGuideActivity.class);
        ((EditText) guide.findViewById(R.id.data_monitor_guide_monthly_plan_number)).setText("1");
        guide.monthlyPlanSpinner.setSelection(1); // GB
        guide.billingCycleSpinner.setSelection(0); // day 1
        guide.okButton.performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        DataMonitorMainActivity main = Robolectric.buildActivity(DataMonitorMainActivity.class, next).setup().get();
        Await.until(() -> main.fragments.get(2).endTime != 0); // the three cycles are fetched one after another
        return main;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void eachBillingCycleShowsTheMobileDataItsAppsUsed() throws Exception {
        install("com.example.video", 10001);
        install("com.example.maps", 10002);
        long now = System.currentTimeMillis();
        long mb = 1024 * 1024;
        long thisCycle = DataMonitorTimeUtils.getCyclePeriod(now, 0, 1).first;
        long lastCycle = DataMonitorTimeUtils.getCyclePeriod(now, 1, 1).first;
        NetworkStatsShadows.addMobile(10001, true, thisCycle, thisCycle + 1, 300 * mb);
        NetworkStatsShadows.addMobile(10002, false, thisCycle, thisCycle + 1, 100 * mb);
        NetworkStatsShadows.addMobile(10001, false, thisCycle, thisCycle + 1, 5 * mb);
        NetworkStatsShadows.addMobile(10001, true, lastCycle, lastCycle + 1, 50 * mb);

        DataMonitorMainActivity main = planAndOpen();
        View current = main.fragments.get(0).getView();
        assertEquals(View.VISIBLE, current.findViewById(R.id.data_monitor_fragment_content_layout).getVisibility());
        assertEquals(Formatter.formatFileSize(main, 405 * mb), text(current, R.id.data_monitor_data_usage_used));
        assertEquals("39", text(current, R.id.data_monitor_used_percentage_text));
        // Video's own row (its foreground use) and the one row that sums background use (Maps and Video).
        assertEquals(2, main.fragments.get(0).adapter.getCount());
        assertEquals(300 * mb, main.fragments.get(0).adapter.getItem(0).getUsageBytes());

        View previous = main.fragments.get(1).getView();
        assertEquals(Formatter.formatFileSize(main, 50 * mb), text(previous, R.id.data_monitor_data_usage_used));
        assertEquals("4", text(previous, R.id.data_monitor_used_percentage_text));

        // Nothing recorded two cycles back: that tab shows its empty message.
        View older = main.fragments.get(2).getView();
        assertEquals(View.VISIBLE, older.findViewById(R.id.data_monitor_fragment_empty_layout).getVisibility());
    }


    @Test
    public void guideSavesThePlanAndOpensTheThreeCycleTabs() throws Exception {
        DataMonitorGuideActivity guide = Robolectric.setupActivity(DataMonitorGuideActivity.class);
        ((EditText) guide.findViewById(R.id.data_monitor_guide_monthly_plan_number)).setText("2");
        guide.monthlyPlanSpinner.setSelection(1); // GB
        guide.billingCycleSpinner.setSelection(14); // day 15
        guide.okButton.performClick();

        assertEquals(2L * 1024 * 1024 * 1024, DataMonitorPrefs.getMonthlyPlan());
        assertEquals(15, DataMonitorPrefs.getBillingDay());
        // The plan reached the usage monitor through the app usage provider.
        assertEquals(2L * 1024 * 1024 * 1024, guide.getSharedPreferences("optimizer_mobile_usage_monitor", Context.MODE_PRIVATE)
                .getLong("PREF_KEY_THRESHOLD_BYTES", 0));
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(DataMonitorMainActivity.class.getName(), next.getComponent().getClassName());

        DataMonitorMainActivity main = Robolectric.buildActivity(DataMonitorMainActivity.class, next).setup().get();
        Await.until(() -> main.fragments.get(2).endTime != 0); // the three cycles are fetched one after another
        TabLayout tabs = main.findViewById(R.id.data_monitor_tab_layout);
        assertEquals(3, tabs.getTabCount());
        // No mobile data recorded on this phone: each cycle shows its empty message.
        View page = main.fragments.get(0).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.data_monitor_fragment_empty_layout).getVisibility());
        assertEquals(main.getString(R.string.data_monitor_empty_message_current_month),
                ((TextView) page.findViewById(R.id.data_monitor_empty_content_text)).getText().toString());
    }

    @Test
    public void aPlanOfZeroIsNotSaved() {
        DataMonitorGuideActivity guide = Robolectric.setupActivity(DataMonitorGuideActivity.class);
        ((EditText) guide.findViewById(R.id.data_monitor_guide_monthly_plan_number)).setText("0");
        guide.okButton.performClick();
        assertFalse(DataMonitorPrefs.hasPlan());
        assertNull(Shadows.shadowOf(guide).getNextStartedActivity());
    }
}
