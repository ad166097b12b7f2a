package com.drabevik.max.core;

import android.os.Environment;

import java.io.File;

/**
 * QQ clean settings: where QQ keeps its files and which scan screen to show.
 */
public class QQCleanUtils {

    /** QQ's folder on the shared storage: Android/data/com.tencent.mobileqq/tencent. */
    public static File getTencentDir() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mobileqq/tencent");
    }

    public static File getMobileQQDir() {
        return new File(getTencentDir(), "MobileQQ");
    }

    /** The inner scan screen unless the config turns it off. */
    public static boolean shouldUseInnerScan() {
        return RemoteConfig.getBoolean(true, "Application", "QQClean", "InnerScan");
    }

    public static void recordEvent(String eventId) {
        Analytics.logEvent(eventId);
    }
}
