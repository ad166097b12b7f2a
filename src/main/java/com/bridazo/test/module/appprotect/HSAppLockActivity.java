package com.bridazo.test.module.appprotect;

import android.content.Intent;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;

/**
 * Base of the app-lock screens: resets the password through the setup screen and runs the
 * caller's action when the new password is stored.
 */
public class HSAppLockActivity extends HSAppCompatActivity {

    public static final int REQUEST_CODE_RESET_PASSWORD = 9001;

    private Runnable resetSuccessAction;
    private Runnable resetCancelAction;

    /**
     * Opens the password setup in reset mode. {@code onSuccess} runs once the new password is set,
     * {@code onCancel} (may be null) when the user leaves without setting one.
     */
    public void startResetPassword(Runnable onSuccess, Runnable onCancel, boolean fromForgetPassword, boolean finishOnDone) {
        resetSuccessAction = onSuccess;
        resetCancelAction = onCancel;
        Intent intent = new Intent(this, GuideAppProtectedActivity.class)
                .putExtra(GuideAppProtectedActivity.EXTRA_RESET_PASSWORD, true);
        startActivityForResult(intent, REQUEST_CODE_RESET_PASSWORD);
    }

    public boolean displayDialog(android.app.Dialog dialog) {
        return showDialog(dialog);
    }

    public void dismissDialog() {
        dismissCurrentDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RESET_PASSWORD) {
            Runnable action = resultCode == RESULT_OK ? resetSuccessAction : resetCancelAction;
            resetSuccessAction = null;
            resetCancelAction = null;
            if (action != null) {
                action.run();
            }
        }
    }
}
