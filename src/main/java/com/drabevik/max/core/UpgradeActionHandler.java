package com.drabevik.max.core;

/**
 * An app was updated: its label or launcher entry may have changed, so the cached list of
 * installed apps is reloaded.
 */
public class UpgradeActionHandler {

    private static final UpgradeActionHandler INSTANCE = new UpgradeActionHandler();

    public static UpgradeActionHandler getInstance() {
        return INSTANCE;
    }

    public void handle(String packageName) {
        AppConfigProvider.refresh();
    }
}
