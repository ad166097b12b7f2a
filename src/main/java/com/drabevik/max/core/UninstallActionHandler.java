package com.drabevik.max.core;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * An app was removed: it leaves the cached list of installed apps, the locked apps and the apps
 * whose notifications are blocked.
 */
public class UninstallActionHandler {

    private static final UninstallActionHandler INSTANCE = new UninstallActionHandler();

    public static UninstallActionHandler getInstance() {
        return INSTANCE;
    }

    public void handle(String packageName) {
        AppConfigProvider.refresh();
        if (AppLockProvider.isAppLocked(packageName)) {
            AppLockProvider.removeLockedApp(packageName);
        }
        BlockedNotificationProvider.setAppBlocked(packageName, false);
    }
}
