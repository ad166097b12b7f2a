package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.acquire.AcquirePermissionActivity;
import com.drabevik.max.core.RemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AcquirePermissionTest {

    private static AcquirePermissionActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcquirePermissionActivity.class).putExtra("ENTRANCE", "Test");
        AcquirePermissionActivity activity = Robolectric.buildActivity(AcquirePermissionActivity.class, intent).setup().visible().get();
        activity.cloudAnimView.cancelAnimation();
        activity.showContentAnimated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void describesFromConfig_awardWithoutPermissionsShowsAccessibilityGuide() throws Exception {
        RemoteConfig.getValue("Application");
        Field root = RemoteConfig.class.getDeclaredField("root");
        root.setAccessible(true);
        root.set(null, new JSONObject("{\"Application\":{\"Modules\":{\"Acquire\":{\"Description\":[\"Faster\",\"boost\",\"Safer\",\"lock\"]}}}}"));
        ShadowSettings.setCanDrawOverlays(false);

        AcquirePermissionActivity activity = launch();
        assertEquals("Faster boost\nSafer lock\n", ((TextView) activity.findViewById(R.id.content)).getText().toString());

        activity.findViewById(R.id.award).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1003));
        assertTrue(activity.waitingForReturn);
    }

    @Test
    public void closeFinishes() {
        AcquirePermissionActivity activity = launch();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }
}
