/*
 * Cleaner module reported eligible exactly when CleanerUtils.isInstalled() returns true, under a
 * fixed name.
 */
package com.drabevik.max.core;

public final class WeChatCleanerModule implements CleanerModule {

    @Override
    public boolean isEligible() {
        return CleanerUtils.isInstalled();
    }

    @Override
    public String getName() {
        return "WeChatCleaner";
    }
}
