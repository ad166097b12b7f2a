/*
 * A TaskListener that ignores every callback. It can be used where a listener is required but no
 * reaction is wanted, or subclassed to override only the events that matter.
 */
package com.drabevik.max.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NoOpListener implements TaskListener {
    @Override
    public void onReady() {
        // do nothing
    }

    @Override
    public void onRequest(@NonNull DownloadTask task, @Nullable AdError error) {
        // do nothing
    }

    @Override
    public void onItemStarted(AdItem2 task) {
        // do nothing
    }

    @Override
    public void onItemUpdated(AdItem2 task, int rc) {
        // do nothing
    }

    @Override
    public void onItemFailed(AdItem2 task, int rc) {
        // do nothing
    }

    @Override
    public void onItemFinished(AdItem2 task) {
        // do nothing
    }

    @Override
    public void onItemStopped(AdItem2 task) { 
        // do nothing
    }
}
