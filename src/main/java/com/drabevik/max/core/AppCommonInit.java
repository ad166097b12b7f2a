package com.drabevik.max.core;

import android.app.Application;

/**
 * One step of the application's start-up. The tree holds no work for it beyond this call.
 */
public class AppCommonInit {

    private static final AppCommonInit INSTANCE = new AppCommonInit();

    public static AppCommonInit getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }
}
