package com.bridazo.test.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;
import com.bridazo.test.module.junkclean.JunkScanDotDiffusionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The provider's starters that other apps call for the memory, junk and battery screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class ProviderStartersTest {

    @Test
    public void memoryJunkAndBatteryStartersOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        Uri provider = Uri.parse("content://com.bridazo.test.optimizer");
        String[][] cases = {
                {"METHOD_START_MEMORY", MainActivity.class.getName()},
                {"METHOD_START_JUNK", JunkScanDotDiffusionActivity.class.getName()},
                {"METHOD_START_BATTERY", BatterySaverScanActivity.class.getName()}};
        for (String[] c : cases) {
            assertNull(app.getContentResolver().call(provider, c[0], "widget", null));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals(c[0].equals("METHOD_START_MEMORY"), started.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_APP", false));
        }
    }
}
