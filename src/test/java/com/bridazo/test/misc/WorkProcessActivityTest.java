package com.bridazo.test.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.bridazo.test.TestOptimizerApplication;
import com.bridazo.test.WorkProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The work process's helper screen, started by its own intent as the manifest declares it: it starts the work and steps back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class WorkProcessActivityTest {

    @Test
    public void startsAndMovesItsTaskToTheBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getPackageName() + ":work", app.getPackageManager()
                .getActivityInfo(new ComponentName(app, WorkProcessActivity.class), 0).processName);
        WorkProcessActivity activity = Robolectric.buildActivity(WorkProcessActivity.class,
                new Intent(app, WorkProcessActivity.class)).setup().get();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
