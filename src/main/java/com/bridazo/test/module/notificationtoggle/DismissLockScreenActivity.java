package com.bridazo.test.module.notificationtoggle;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;

import com.bridazo.test.module.userpresent.UserPresentPlacementProvider;

/**
 * Asks the system to dismiss the lock screen; once it is gone, shows the content stored with
 * UserPresentPlacementProvider and closes.
 */
public class DismissLockScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissSucceeded() {
                    UserPresentPlacementProvider.showDynamicContent();
                    finish();
                }

                @Override
                public void onDismissCancelled() {
                    finish();
                }

                @Override
                public void onDismissError() {
                    finish();
                }
            });
        } else {
            UserPresentPlacementProvider.showDynamicContent();
            finish();
        }
    }
}
