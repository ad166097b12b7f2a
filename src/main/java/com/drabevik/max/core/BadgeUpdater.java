package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * Follows the app's sessions for the launcher badge: a session start resets the badge, a session
 * end reports that the badge is to be set again (the callback retries later).
 */
public class BadgeUpdater {

    public interface Callback {
        void onReset(int errorCode);

        void onError(int errorCode);
    }

    private final Context context;
    private final Callback callback;

    public BadgeUpdater(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Starts following the sessions on the handler's thread (the main thread when null). */
    public void start(Handler handler) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SessionManager.ACTION_SESSION_START);
        filter.addAction(SessionManager.ACTION_SESSION_END);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SessionManager.ACTION_SESSION_START.equals(intent.getAction())) {
                    callback.onReset(0);
                } else {
                    callback.onError(0);
                }
            }
        }, filter, FrameworkPermissionHelper.getFrameworkPermission(context), handler);
    }
}
