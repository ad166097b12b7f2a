package com.bridazo.test.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.bridazo.test.TestOptimizerApplication;

import com.bridazo.test.R;
import com.bridazo.test.module.privacyalert.PrivacyApplication;
import com.drabevik.max.core.PrivacyManager;
import com.bridazo.test.module.setting.SettingActivity;
import com.bridazo.test.module.setting.SettingNotificationActivity;
import com.bridazo.test.module.setting.SettingProvider;

import com.bridazo.test.mainapp.AppRegistries;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SettingsTest {
    @Rule
    public final AppRegistries registries = new AppRegistries();


    private static View findRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.setting_item_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void switchRowStoresSettingAndNotificationScreenReadsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The user has agreed: the app starts with its whole init and registers its settings
        // groups on its first idle pass.
        PrivacyManager.onPrivacyGranted();
        PrivacyApplication.runInitAll((PrivacyApplication) app);
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.setting_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);

        View boostRow = findRow(list, app.getString(R.string.setting_boost_notification));
        SwitchCompat boostSwitch = boostRow.findViewById(R.id.setting_item_switch);
        assertTrue(boostSwitch.isChecked());
        boostRow.performClick();
        assertFalse(SettingProvider.isBoostNotificationEnabled(app));

        SettingNotificationActivity notifications = Robolectric.buildActivity(SettingNotificationActivity.class).setup().get();
        assertFalse(((SwitchCompat) notifications.findViewById(R.id.setting_notification_boost_toggle)).isChecked());
        assertTrue(((SwitchCompat) notifications.findViewById(R.id.setting_notification_junk_toggle)).isChecked());
        notifications.findViewById(R.id.setting_notification_junk_group).performClick();
        assertFalse(SettingProvider.isJunkNotificationEnabled(app));
    }

    @Test
    public void disabledBuildInfoRowsAreNotListed() {
        Application app = RuntimeEnvironment.getApplication();
        // The user has agreed: the app starts with its whole init and registers its settings
        // groups on its first idle pass.
        PrivacyManager.onPrivacyGranted();
        PrivacyApplication.runInitAll((PrivacyApplication) app);
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.setting_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        assertEquals(null, findRow(list, "Libmax(A): b3753e0"));
    }
}
