/*
 * Holds one lazily created BadgeManager whose start method wires a fresh BadgeUpdater to a
 * BadgeCallback using the application context.
 */
package com.drabevik.max.core;

import android.content.Context;

import com.tormerio.app.framework.HSApplication;

public class BadgeManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile BadgeManager instance;

    public static BadgeManager getInstance(){
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }

        return instance;
    }

    public void start() {
        Context context = HSApplication.getContext();
        BadgeUpdater updater = new BadgeUpdater(context, new BadgeCallback(this, context));
        // Each call creates and starts a new updater.
        updater.start(null);
    }
}
