package com.drabevik.max.core;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.tormerio.app.framework.HSApplication;

/**
 * The feature sounds ("CleanSound", "CPUSound"): a short tone, played only while that sound is
 * switched on in the app's preferences (on by default).
 */
public class SoundPlayer {

    private static final SoundPlayer INSTANCE = new SoundPlayer();

    private ToneGenerator toneGenerator;

    public static SoundPlayer getInstance() {
        return INSTANCE;
    }

    public void setEnabled(String sound, boolean on) {
        AppPreferences.getInstance().putBoolean(sound, on);
    }

    public void play(String sound, boolean checkEnabled) {
        if (checkEnabled && !AppPreferences.getInstance().getBoolean(sound, true)) {
            return;
        }
        stop();
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 60);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 300);
        } catch (RuntimeException e) {
            toneGenerator = null;
        }
    }

    public void stop() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    public void playSound(String sound, boolean checkEnabled) {
        play(sound, checkEnabled);
    }
}
