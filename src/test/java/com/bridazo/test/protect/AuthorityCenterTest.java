package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;
import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;
import com.bridazo.test.module.authoritycenter.AuthorityCenterLottieView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AuthorityCenterTest {

    /**
     * androidx keeps the granted listener packages in a static cache that a later test's empty
     * setting does not refresh; the grant given here is taken back so it does not leak.
     */
    @After
    public void takeBackNotificationAccess() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        androidx.core.app.NotificationManagerCompat.getEnabledListenerPackages(app);
    }

    @Test
    public void countsMissingPermissionsAndRecountsAfterGranting() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        ShadowSettings.setCanDrawOverlays(false);
        Activity home = Robolectric.setupActivity(Activity.class);
        AuthorityCenterLottieView entrance = new AuthorityCenterLottieView(home);
        entrance.bind(home, () -> true);
        entrance.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AuthorityCenterActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<AuthorityCenterActivity> controller = Robolectric.buildActivity(AuthorityCenterActivity.class, open).setup();
        AuthorityCenterActivity center = controller.get();
        TextView number = center.findViewById(R.id.number);
        assertEquals("2", number.getText().toString());
        RecyclerView list = center.findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals("1", number.getText().toString());

        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(app, com.bridazo.test.module.notificationorganizer.OrganizerNotificationListenerService.class).flattenToString());
        controller.pause().resume();
        assertEquals(android.view.View.GONE, number.getVisibility());
        assertEquals(app.getString(R.string.authority_center_description_safe),
                ((TextView) center.findViewById(R.id.description)).getText().toString());
    }
}
