package com.drabevik.max.core;

import android.content.Context;

/** Hands out the application context to code that has none of its own. */
public final class AppContextProvider {
    private static final AppContextProvider INSTANCE = new AppContextProvider();

    public final Context context;

    private AppContextProvider() {
        this.context = AppContext.getContext();
    }

    public static AppContextProvider getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
