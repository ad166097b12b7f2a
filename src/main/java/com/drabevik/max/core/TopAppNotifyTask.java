/*
 * Runnable posted by TopAppCallbackAdapter; it passes the captured package name to the adapter's
 * listener on the handler's thread.
 */
package com.drabevik.max.core;

public class TopAppNotifyTask implements Runnable {
    public final TopAppCallbackAdapter outer;
    public final String topApp;

    public TopAppNotifyTask(TopAppCallbackAdapter outer, String topApp) {
        this.outer = outer;
        this.topApp = topApp;
    }

    @Override
    public void run() {
        outer.listener.onTopAppChanged(topApp);
    }
}
