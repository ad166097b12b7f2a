package com.bridazo.test.module.appprotect.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Fingerprint prompt area of the self-lock screen. The self-lock offers it only when fingerprint
 * unlock is available; this device path has no fingerprint reader, so it only shows its hint.
 */
public class FingerprintLockSelfView extends TextView {

    public FingerprintLockSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFingerprint() {
    }

    public void stopFingerprint() {
    }
}
