package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** The application context and process, for code that has no Context of its own. */
public class AppContext {

    public static Context getContext() {
        return HSApplication.getContext();
    }

    public static String getProcessName() {
        return HSApplication.getProcessName();
    }
}
