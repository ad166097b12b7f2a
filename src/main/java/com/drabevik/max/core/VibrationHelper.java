package com.drabevik.max.core;

import android.content.Context;
import android.os.Vibrator;

import com.tormerio.app.framework.HSApplication;

/** Short vibrations at the end of a scan or clean. */
public class VibrationHelper {

    private static final VibrationHelper INSTANCE = new VibrationHelper();

    public static VibrationHelper getInstance() {
        return INSTANCE;
    }

    private Vibrator vibrator() {
        return (Vibrator) HSApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** The "done" pattern: two short pulses. */
    public void vibrateWithFeedback() {
        Vibrator vibrator = vibrator();
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(new long[]{0, 60, 80, 60}, -1);
        }
    }

    /** One short tick. */
    public void vibrateHaptic() {
        Vibrator vibrator = vibrator();
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(30);
        }
    }

    public void cancelVibration() {
        Vibrator vibrator = vibrator();
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
