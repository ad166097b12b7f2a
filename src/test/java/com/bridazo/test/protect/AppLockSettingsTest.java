package com.bridazo.test.protect;

import com.bridazo.test.TestOptimizerApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import com.bridazo.test.module.appprotect.securityquestions.SecurityQuestionSetActivity;
import com.bridazo.test.module.appprotect.settings.AppLockSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestOptimizerApplication.class)
public class AppLockSettingsTest {

    private static void resetFinishes(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult reset = shadow.getNextStartedActivityForResult();
        assertEquals(GuideAppProtectedActivity.class.getName(), reset.intent.getComponent().getClassName());
        assertTrue(reset.intent.getBooleanExtra(GuideAppProtectedActivity.EXTRA_RESET_PASSWORD, false));
        shadow.receiveResult(reset.intent, Activity.RESULT_OK, new Intent());
        assertEquals("Password reset", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relockPatternPathAndResetPassword() {
        AppLockProvider.setPattern("0124");
        AppLockSettingActivity settings = Robolectric.setupActivity(AppLockSettingActivity.class);
        assertTrue(((RadioButton) settings.findViewById(R.id.app_lock_setting_app_closed_radio_button)).isChecked());
        settings.findViewById(R.id.app_lock_setting_re_lock_after_screen_off).performClick();
        assertEquals(1, AppLockProvider.getRelockMode());
        settings.findViewById(R.id.app_lock_setting_pattern_visible_line_area).performClick();
        assertTrue(AppLockProvider.isPatternPathHidden());
        settings.findViewById(R.id.app_lock_setting_reset_password_area).performClick();
        resetFinishes(settings);
    }

    @Test
    public void securityQuestionRejectsEmptyAndWrongAnswers() {
        SecurityQuestionSetActivity set = Robolectric.setupActivity(SecurityQuestionSetActivity.class);
        set.findViewById(R.id.security_question_save).performClick();
        assertEquals("Please enter an answer", ((TextView) set.findViewById(R.id.security_question_error)).getText().toString());
        assertFalse(AppLockProvider.hasSecurityQuestion());
        ((EditText) set.findViewById(R.id.security_answer_input)).setText("Rex");
        set.findViewById(R.id.security_question_save).performClick();
        assertTrue(AppLockProvider.hasSecurityQuestion());

        FindBySecurityQuestionActivity find = Robolectric.setupActivity(FindBySecurityQuestionActivity.class);
        assertEquals(AppLockProvider.getSecurityQuestion(), ((TextView) find.findViewById(R.id.security_question_text)).getText().toString());
        ((EditText) find.findViewById(R.id.security_answer_input)).setText("Max");
        find.findViewById(R.id.security_question_confirm).performClick();
        assertEquals("Wrong answer, try again", ((TextView) find.findViewById(R.id.security_question_error)).getText().toString());
        ((EditText) find.findViewById(R.id.security_answer_input)).setText("rex");
        find.findViewById(R.id.security_question_confirm).performClick();
        resetFinishes(find);
        assertTrue(find.isFinishing());
    }
}
