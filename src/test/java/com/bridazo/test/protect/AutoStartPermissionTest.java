package com.bridazo.test.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.R;
import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.permission.autostart.InternalMultiplePermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The auto-start dialog: settings, then back in the app the state is checked and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AutoStartPermissionTest {

    private static boolean autoStartKept(Context context) {
        return context.getSharedPreferences("optimizer_authority_center", Context.MODE_PRIVATE).getBoolean("PREF_KEY_IS_OPEN_AUTO_START", false);
    }

    @Test
    public void openGoesToAppDetailsAndReturnRecordsAutoStart_backOnlyShakes() {
        ActivityController<InternalMultiplePermissionActivity> controller = Robolectric.buildActivity(InternalMultiplePermissionActivity.class).setup();
        InternalMultiplePermissionActivity dialog = controller.get();
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());

        dialog.findViewById(R.id.open_button).performClick();
        Intent settings = shadowOf(dialog).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + dialog.getPackageName(), settings.getData().toString());
        assertFalse(autoStartKept(dialog));

        controller.pause().resume();
        assertTrue(autoStartKept(dialog));
        assertTrue(dialog.isFinishing());
    }
}
