package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's sessions. The framework reports each activity start and stop
 * ({@link #onActivityStart}/{@link #onActivityStop}): the first start opens a session (a new id,
 * broadcast as "hs.app.session.SESSION_START"), the last stop closes it ("SESSION_END"). A
 * SessionManager built with a listener follows those broadcasts and tells the listener.
 */
public class SessionManager {

    public static final String ACTION_SESSION_START = "hs.app.session.SESSION_START";
    public static final String ACTION_SESSION_END = "hs.app.session.SESSION_END";
    public static final String EXTRA_SESSION_ID = "hs.app.session.SESSION_ID";

    public interface SessionListener {
        void onSessionChanged(int sessionId);

        void onSessionEnd(int sessionId);
    }

    private static SessionManager instance;

    private final Context context;
    private final SessionListener listener;
    private final Set<String> startedActivities = new HashSet<>();
    private BroadcastReceiver receiver;

    public SessionManager(Context context, SessionListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    /** The tracker of the application the context belongs to. */
    public static synchronized SessionManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SessionManager(app, null);
        }
        return instance;
    }

    /** The id of the current (or last) session, 0 before the first one. */
    public static int getSessionId(Context context) {
        return PrefsManager.getInstance(context, "framework_session").getInt("PREF_KEY_SESSION_ID", 0);
    }

    public synchronized void onActivityStart(String activityUniqueName) {
        boolean first = startedActivities.isEmpty();
        startedActivities.add(activityUniqueName);
        if (first) {
            PrefsManager prefs = PrefsManager.getInstance(context, "framework_session");
            int sessionId = prefs.getInt("PREF_KEY_SESSION_ID", 0) + 1;
            prefs.putInt("PREF_KEY_SESSION_ID", sessionId);
            send(ACTION_SESSION_START, sessionId);
        }
    }

    public synchronized void onActivityStop(String activityUniqueName) {
        if (startedActivities.remove(activityUniqueName) && startedActivities.isEmpty()) {
            send(ACTION_SESSION_END, getSessionId(context));
        }
    }

    private void send(String action, int sessionId) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        context.sendBroadcast(intent, FrameworkPermissionHelper.getFrameworkPermission(context));
        NotificationBundle bundle = new NotificationBundle();
        bundle.put(EXTRA_SESSION_ID, sessionId);
        NotificationCenter.sendNotification(action, bundle);
    }

    /** Follows the session broadcasts on the handler's thread (the main thread when null). */
    public void start(Handler handler) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SESSION_START);
        filter.addAction(ACTION_SESSION_END);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int sessionId = intent.getIntExtra(EXTRA_SESSION_ID, getSessionId(context));
                if (ACTION_SESSION_START.equals(intent.getAction())) {
                    listener.onSessionChanged(sessionId);
                } else {
                    listener.onSessionEnd(sessionId);
                }
            }
        };
        context.registerReceiver(receiver, filter, FrameworkPermissionHelper.getFrameworkPermission(context), handler);
    }

    /** Stops following the session broadcasts started by {@link #start}. */
    public void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
