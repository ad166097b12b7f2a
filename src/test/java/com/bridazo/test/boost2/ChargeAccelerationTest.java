package com.bridazo.test.boost2;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.chargeacceleration.AccelerationProcessActivity;
import com.bridazo.test.module.batterysaver.chargeacceleration.ChargeAccelerationActivity;
import com.drabevik.max.core.BatteryStateMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ChargeAccelerationTest {

    private static String text(ChargeAccelerationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatteryBroadcastAndAcceleratesToTheDonePage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        context.sendStickyBroadcast(battery);

        ChargeAccelerationActivity activity = Robolectric.setupActivity(ChargeAccelerationActivity.class);
        assertEquals("60%", text(activity, R.id.left_power_value));
        assertEquals(context.getString(R.string.battery_charge_status_good), text(activity, R.id.battery_health_item_desc));
        assertEquals("4.20V", text(activity, R.id.battery_voltage_item_desc));
        assertEquals("31.2°C", text(activity, R.id.battery_temperature_item_desc));
        assertEquals(context.getString(R.string.battery_charge_usb), text(activity, R.id.battery_status_item_desc));

        activity.findViewById(R.id.charge_button).performClick();
        Intent process = shadowOf(activity).getNextStartedActivity();
        AccelerationProcessActivity processActivity = Robolectric.buildActivity(AccelerationProcessActivity.class, process).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent done = shadowOf(processActivity).getNextStartedActivity();
        assertEquals("com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity", done.getComponent().getClassName());
        assertEquals(context.getString(R.string.battery_charge_done_page_title), done.getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));

        // Right after an acceleration the screen opens in its done state.
        ChargeAccelerationActivity again = Robolectric.setupActivity(ChargeAccelerationActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.battery_accelerate_replace_button_area).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.battery_accelerate_replace_options_area).getVisibility());
    }

    @Test
    public void aFullBatteryOfScaleFiftyEndsItsTrickleChargeAfterTenMinutes() {
        // The monitor is a process singleton; one an earlier test registered sits on that test's Application.
        BatteryStateMonitor.getInstance().registered = false;
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ChargeAccelerationActivity activity = Robolectric.setupActivity(ChargeAccelerationActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals("0 min", text(activity, R.id.left_charge_time_value));
    }

    @Test
    public void leavingTheAccelerationBeforeItEndsOpensNoDonePage() {
        ActivityController<AccelerationProcessActivity> controller = Robolectric.buildActivity(AccelerationProcessActivity.class).create().start().resume();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void closingTheScreenLeavesNoListenerOnTheBatteryMonitor() {
        int before = BatteryStateMonitor.getInstance().listeners.size();
        Robolectric.buildActivity(ChargeAccelerationActivity.class).setup().pause().stop().destroy();
        assertEquals(before, BatteryStateMonitor.getInstance().listeners.size());
    }
}
