package com.bridazo.test.protect;

import com.bridazo.test.Await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.module.smartlocker.locker.screen.SmartLockerPreviewActivity;
import com.drabevik.max.core.BatteryStateMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The smart-locker preview: battery from the launch, Wi-Fi state, and the wallpaper button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class SmartLockerPreviewTest {

    private ActivityController<SmartLockerPreviewActivity> controller;

    private SmartLockerPreviewActivity open() {
        // The battery monitor is a process singleton; one an earlier test registered sits on that
        // test's Application, so this process's preview registers it anew. No battery broadcast has
        // come in this process yet (an earlier test's level is still held), so none is known.
        BatteryStateMonitor.getInstance().registered = false;
        BatteryStateMonitor.getInstance().batteryPercent = -1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartLockerPreviewActivity.class)
                .putExtra("EXTRA_INT_BATTERY_LEVEL_PERCENT", 76);
        controller = Robolectric.buildActivity(SmartLockerPreviewActivity.class, intent).setup();
        return controller.get();
    }

    /** The preview registers the battery monitor (a process singleton); closing it unregisters it. */
    @After
    public void close() {
        controller.destroy();
    }

    @Test
    public void wifiOffHidesItsIcon_batteryFromLaunch_setFinishesWithToast() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        SmartLockerPreviewActivity preview = open();
        assertEquals("76%", ((TextView) preview.findViewById(R.id.smart_locker_status_bar_battery_level)).getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.smart_locker_status_bar_wifi_icon).getVisibility());

        preview.findViewById(R.id.smart_locker_wallpaper_set).performClick();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.smart_locker_progress_bar).getVisibility());
        Await.until(preview::isFinishing);
        assertTrue(preview.isFinishing());
        assertEquals("Set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiConnectedShowsItsIcon() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(info);
        SmartLockerPreviewActivity preview = open();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.smart_locker_status_bar_wifi_icon).getVisibility());
    }
}
