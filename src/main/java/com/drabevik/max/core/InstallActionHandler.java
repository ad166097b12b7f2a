package com.drabevik.max.core;

/**
 * A new app was installed: the app's cached list of installed apps is reloaded, so the app lock
 * and the notification organizer offer it.
 */
public class InstallActionHandler {

    private static final InstallActionHandler INSTANCE = new InstallActionHandler();

    public static InstallActionHandler getInstance() {
        return INSTANCE;
    }

    public void handle(String packageName) {
        AppConfigProvider.refresh();
    }
}
