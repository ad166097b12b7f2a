package com.bridazo.test.misc;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.dailynews.DailyNewsActivity;
import com.bridazo.test.module.dailynews.DailyNewsSettingActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class DailyNewsScreensTest {

    @Test
    public void dailyNewsShowsTheElevenCategoryTabs() {
        DailyNewsActivity activity = Robolectric.setupActivity(DailyNewsActivity.class);
        TabLayout tabs = activity.findViewById(R.id.safe_box_tab_layout);
        assertEquals(11, tabs.getTabCount());
        assertEquals("Local", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tab_name)).getText().toString());
        assertEquals("morning", activity.currentPeriod); // no time windows in the config
    }

    @Test
    public void theConfigsTimeWindowsChooseThePeriodAndAWindowLeftOutFallsThrough() throws Exception {
        TestConfig.set("{\"Application\":{\"Modules\":{\"DailyNews\":{\"Timecontrol\":{"
                + "\"morning\":{\"start\":\"0:00\",\"end\":\"0:00\"},\"noon\":{\"start\":\"0:00\",\"end\":\"24:00\"},"
                + "\"night\":{\"start\":\"0:00\",\"end\":\"24:00\"}}}}}}");
        assertEquals("noon", Robolectric.setupActivity(DailyNewsActivity.class).currentPeriod);
        // Without a noon window the lookup fails and the page keeps the morning look.
        TestConfig.set("{\"Application\":{\"Modules\":{\"DailyNews\":{\"Timecontrol\":{"
                + "\"morning\":{\"start\":\"0:00\",\"end\":\"0:00\"},\"night\":{\"start\":\"0:00\",\"end\":\"24:00\"}}}}}}");
        assertEquals("morning", Robolectric.setupActivity(DailyNewsActivity.class).currentPeriod);
    }

    @Test
    public void autoShowSwitchIsStored() {
        DailyNewsSettingActivity activity = Robolectric.setupActivity(DailyNewsSettingActivity.class);
        SwitchCompat item = activity.findViewById(R.id.item_show_automatically);
        assertTrue(item.isChecked());
        item.performClick();
        assertFalse(SettingProvider.isDailyNewsShowAutomatically(activity));
        assertFalse(Robolectric.setupActivity(DailyNewsSettingActivity.class)
                .<SwitchCompat>findViewById(R.id.item_show_automatically).isChecked());
    }
}
