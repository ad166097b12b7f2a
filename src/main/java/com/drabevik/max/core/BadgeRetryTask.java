/*
 * Runs on BadgeCallback's main-thread handler a minute after an update error and marks one badge,
 * either in BadgeCache or on the launcher, using the same remote flag as onReset.
 */
package com.drabevik.max.core;

public class BadgeRetryTask implements Runnable {

    public final BadgeCallback owner;

    public BadgeRetryTask(BadgeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (RemoteConfig.getBoolean("topic-7maayte7h", "xm_if_open", false)) {
            BadgeCache.getInstance().setCount(1);
        } else {
            if (DeviceChecker.isBadgeSupported()) {
                owner.setBadgeNumber(1);
            }
        }
    }
}
