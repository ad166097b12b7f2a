/*
 * Forwards start, progress, done and error events to a single ProgressListener; each notify call
 * does nothing while no listener is set, and setListener replaces any earlier one.
 */
package com.drabevik.max.core;

public abstract class CallbackDispatcher {
    public ProgressListener listener;

    public void notifyDone() {
        if (listener != null) {
            listener.onDone();
        }
    }

    public void notifyProgress(long cacheSize) {
        if (listener != null) {
            listener.onProgress(cacheSize);
        }
    }

    public void notifyStart() {
        if(listener != null){
            listener.onStart();
        }
    }

    public void notifyError() {
        if(listener != null){
            listener.onError();
        }
    }

    public void setListener(ProgressListener l) {
        listener = l;
    }
}
