package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.tormerio.app.framework.HSApplication;

/**
 * The app's config values by path (default first), and the ad framework's main-thread handler,
 * thread check and user agent.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        return RemoteConfig.getBoolean(defaultValue, path);
    }

    public static String getString(String defaultValue, String... path) {
        return RemoteConfig.getString(defaultValue, path);
    }

    public Handler getHandler() {
        return handler;
    }

    public void postTask(Runnable task) {
        handler.post(task);
    }

    /** Throws with the message when not called on the main thread. */
    public void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    public String getUserAgent() {
        try {
            return WebSettings.getDefaultUserAgent(HSApplication.getContext());
        } catch (RuntimeException e) {
            return System.getProperty("http.agent", "");
        }
    }
}
