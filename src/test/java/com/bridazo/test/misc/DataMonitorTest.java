package com.bridazo.test.misc;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.datamonitor.DataMonitorGuideActivity;
import com.bridazo.test.module.datamonitor.DataMonitorMainActivity;
import com.drabevik.max.core.DataMonitorPrefs;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class DataMonitorTest {

    @Test
    public void guideSavesThePlanAndOpensTheThreeCycleTabs() throws Exception {
        DataMonitorGuideActivity guide = Robolectric.setupActivity(DataMonitorGuideActivity.class);
        ((EditText) guide.findViewById(R.id.data_monitor_guide_monthly_plan_number)).setText("2");
        guide.monthlyPlanSpinner.setSelection(1); // GB
        guide.billingCycleSpinner.setSelection(14); // day 15
        guide.okButton.performClick();

        assertEquals(2L * 1024 * 1024 * 1024, DataMonitorPrefs.getMonthlyPlan());
        assertEquals(15, DataMonitorPrefs.getBillingDay());
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(DataMonitorMainActivity.class.getName(), next.getComponent().getClassName());

        DataMonitorMainActivity main = Robolectric.buildActivity(DataMonitorMainActivity.class, next).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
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
