package com.drabevik.max.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission guides: while the user is in the system settings, the guide text is posted as a
 * notification under the guide's mode id (1001 usage access, 1002 notification access, 1003
 * accessibility, 1004 app details, 1012 auto start) and cancelled when the permission is granted
 * or the guide is dismissed. Also the in-process named-event observers.
 */
public class NotificationCenter {

    private static final String CHANNEL_ID = "permission_guide";
    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private static final Map<String, List<NotificationObserver>> observers = new HashMap<>();

    private int shownId = -1;

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    // ---- named events ----

    public static synchronized void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        list.add(observer);
    }

    public static synchronized void removeObserver(NotificationObserver observer) {
        for (List<NotificationObserver> list : observers.values()) {
            list.remove(observer);
        }
    }

    /** Calls the observers of the named event. */
    public static void sendNotification(String name, NotificationBundle bundle) {
        List<NotificationObserver> list;
        synchronized (NotificationCenter.class) {
            list = observers.get(name) == null ? null : new ArrayList<>(observers.get(name));
        }
        if (list != null) {
            for (NotificationObserver observer : list) {
                observer.onReceive(name, bundle);
            }
        }
    }

    // ---- guides ----

    public void showGuide(Context context, CharSequence message, int mode) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        dismissGuide();
        manager.notify(mode, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .build());
        shownId = mode;
    }

    public void show(Context context, CharSequence message, int mode) {
        showGuide(context, message, mode);
    }

    public void showGuideNotification(Context context, CharSequence message, int mode) {
        showGuide(context, message, mode);
    }

    public void showNotification(CharSequence message, int mode) {
        showGuide(HSApplication.getContext(), message, mode);
    }

    public void showPermissionGuide(CharSequence message, int mode) {
        showGuide(HSApplication.getContext(), message, mode);
    }

    public void showPermissionGuide(Context context, int mode) {
        showGuide(context, context.getString(R.string.permission_guide_find_app_title, context.getString(R.string.app_name)), mode);
    }

    public void showAccessibilityGuide(Context context) {
        showGuide(context, context.getString(R.string.accessibility_float_window_message, context.getString(R.string.app_name)), 1003);
    }

    /** Removes the guide on show. */
    public void dismissGuide() {
        if (shownId == -1) {
            return;
        }
        NotificationManager manager = (NotificationManager) HSApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(shownId);
        }
        shownId = -1;
    }

    public void dismiss() {
        dismissGuide();
    }

    public void hide() {
        dismissGuide();
    }

    public void hideGuide() {
        dismissGuide();
    }

    public void cancelGuideNotification() {
        dismissGuide();
    }

    public void onUsageAccessGranted() {
        dismissGuide();
    }
}
