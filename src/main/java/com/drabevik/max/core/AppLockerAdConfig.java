package com.drabevik.max.core;

/** Which ad the app lock screen shows: an express ad when config says so, else a native ad. */
public class AppLockerAdConfig {

    public static boolean useExpressAd() {
        return RemoteConfig2.getBoolean(false, "Application", "Modules", "AppLock", "UseExpressAd");
    }
}
