package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

/** The application context. */
public class AppContext2 {
    public static Context getContext() {
        return HSApplication.getContext();
    }
}
