package com.bridazo.test.misc;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.ChargingReportSettingActivity;
import com.bridazo.test.module.setting.SettingProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ChargingReportSettingTest {

    @Test
    public void rowTurnsTheChargingReportOffAndOn() {
        ChargingReportSettingActivity activity = Robolectric.setupActivity(ChargingReportSettingActivity.class);
        SwitchCompat toggle = activity.findViewById(R.id.switch_setting_charging_report);
        assertTrue(toggle.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.may_contain_ads_setting_charging_report).getVisibility());

        activity.findViewById(R.id.relative_layout_setting_charging_report).performClick();
        assertFalse(SettingProvider.isChargingReportEnabled(activity));
        activity.findViewById(R.id.relative_layout_setting_charging_report).performClick();
        assertTrue(SettingProvider.isChargingReportEnabled(activity));
    }
}
