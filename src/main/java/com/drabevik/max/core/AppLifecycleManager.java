package com.drabevik.max.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The work process's own screen: the helper activity is attached here, and starting it starts the
 * work process's service.
 */
public class AppLifecycleManager {

    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    private WeakReference<Activity> attached = new WeakReference<>(null);

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public void start(Activity activity) {
        WorkProcessService.getInstance().start();
    }
}
