package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A Handler that passes each message to its callback (ImmersiveModeHelper, VideoBottomLayer). */
public class ProgressHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final MessageCallback callback;

    public ProgressHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
