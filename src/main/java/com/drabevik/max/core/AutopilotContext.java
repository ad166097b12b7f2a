package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** The context the autopilot framework works in: the application's. */
public class AutopilotContext {

    public static Context getContext() {
        return HSApplication.getContext();
    }
}
