/*
 * Binder-side listener that forwards top-app changes to a TopAppListener, either by calling it
 * directly or by posting a TopAppNotifyTask to the given handler.
 */
package com.drabevik.max.core;

import android.os.Handler;

public class TopAppCallbackAdapter extends ITopAppListener.Stub {
    public final Handler handler;
    public final TopAppMonitor.TopAppListener listener;

    public TopAppCallbackAdapter(TopAppMonitor outer, Handler handler, TopAppMonitor.TopAppListener listener) {
        super();
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onTopAppChanged(String pkg) {
        // With no handler, the listener runs on whichever thread delivers the binder call. With a
        // handler, it runs on that handler's looper thread.
        Handler tmp = handler;
        if (tmp == null) {
            listener.onTopAppChanged(pkg);
        } else {
            tmp.post(new TopAppNotifyTask(TopAppCallbackAdapter.this, pkg));
        }
    }
}
