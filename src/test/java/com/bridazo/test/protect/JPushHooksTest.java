package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridazo.test.module.jpush.GhostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class JPushHooksTest {

    @Test
    public void ghostActivityReportsWakeAndCloses() {
        Intent wake = new Intent().putExtra("JMessageExtra", "{\"msg_id\":\"1\"}");
        GhostActivity activity = Robolectric.buildActivity(GhostActivity.class, wake).create().get();
        assertTrue(activity.isFinishing());
    }
}
