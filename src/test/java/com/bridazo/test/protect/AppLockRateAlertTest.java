package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.about.FeedbackActivity;
import com.bridazo.test.module.appprotect.AppLockHomeActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;
import com.bridazo.test.module.appprotect.recommendrule.external.ExternalAppLockRateAlertActivity;
import com.drabevik.max.core.RateAlertUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AppLockRateAlertTest {

    private static ExternalAppLockRateAlertActivity launch(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalAppLockRateAlertActivity.class);
        if (from != null) {
            intent.putExtra("EXTRA_START_FROM", from);
        }
        return Robolectric.buildActivity(ExternalAppLockRateAlertActivity.class, intent).setup().get();
    }

    @Test
    public void intruderRateAlert_lowRatingLeadsToFeedback() {
        ExternalAppLockRateAlertActivity activity = launch("EXTRA_VALUE_START_FROM_INTRUDER");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_alert_dialog_intruder_body_message),
                ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
        assertEquals(1, RateAlertUtils.getShowCount());

        dialog.findViewById(R.id.star_view3).performClick();
        TextView action = dialog.findViewById(R.id.action_button);
        assertEquals(View.VISIBLE, action.getVisibility());
        action.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noStartFromShowsAppLockMessage_fiveStarsWithoutStoreThanksAndCloses() {
        ExternalAppLockRateAlertActivity activity = launch(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rate_alert_dialog_app_lock_body_message),
                ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());

        dialog.findViewById(R.id.star_view5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.rate_alert_thanks_for_your_evaluate), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLockHomeWithUsageAccessAsksForRatingOnce_withoutUsageAccessNot() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // as the guide leaves it once the PIN is set
        AppLockProvider.setPin("1234");
        HSAppLockActivityWithLock.markSessionUnlocked();
        // without usage access the home screen stops at the permission step
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        Robolectric.buildActivity(AppLockHomeActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        Robolectric.buildActivity(AppLockHomeActivity.class).setup();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(ExternalAppLockRateAlertActivity.class.getName(), rate.getComponent().getClassName());
        Robolectric.buildActivity(AppLockHomeActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
