package com.drabevik.max.core;

import android.app.Application;

/**
 * One step of the application's start-up. The tree holds no work for it beyond this call.
 */
public class MainProcessModule {

    private static final MainProcessModule INSTANCE = new MainProcessModule();

    public static MainProcessModule getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }
}
