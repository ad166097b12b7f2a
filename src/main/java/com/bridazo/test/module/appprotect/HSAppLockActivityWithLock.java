package com.bridazo.test.module.appprotect;

import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;

/**
 * An app-lock screen that guards itself: while the app lock is set and this session has not been
 * unlocked, it asks for the password through {@link SelfLockActivity} first ({@link #isLocked}
 * stays true until then); cancelling closes the screen.
 */
public class HSAppLockActivityWithLock extends HSAppLockActivity {

    public static final int REQUEST_CODE_SELF_LOCK = 9002;

    /** Unlocked once in this process: the app-lock screens open without asking again. */
    private static boolean sessionUnlocked;

    public boolean isLocked;
    private boolean selfLockShowing;

    /** The user just proved the password (e.g. set it), so the screens open unlocked. */
    public static void markSessionUnlocked() {
        sessionUnlocked = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLocked = AppLockProvider.isAppLockEnabled() && !sessionUnlocked;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isLocked && !selfLockShowing) {
            showSelfLock();
        }
    }

    private void showSelfLock() {
        selfLockShowing = true;
        startActivityForResult(new Intent(this, SelfLockActivity.class), REQUEST_CODE_SELF_LOCK);
    }

    /** Locks the screen again and asks for the password. */
    public void performLockAction() {
        sessionUnlocked = false;
        isLocked = true;
        showSelfLock();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELF_LOCK) {
            selfLockShowing = false;
            if (resultCode == RESULT_OK) {
                sessionUnlocked = true;
                isLocked = false;
                // onStart ran while still locked; start over so the screen fills itself.
                recreate();
            } else {
                finish();
            }
        }
    }
}
