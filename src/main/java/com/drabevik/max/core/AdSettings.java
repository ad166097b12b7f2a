package com.drabevik.max.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.app.framework.HSApplication;

/**
 * The ad framework's settings: the app context and main handler it works with, and whether ads
 * are on, as the app's delegate answers.
 */
public class AdSettings {

    private static final AdSettings INSTANCE = new AdSettings();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static AppAdSettings delegate = new AppAdSettings();

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    public static void setDelegate(AppAdSettings settings) {
        delegate = settings;
    }

    public static Context getContext() {
        return HSApplication.getContext();
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public boolean isAdEnabled() {
        return delegate.isAdEnabled();
    }
}
