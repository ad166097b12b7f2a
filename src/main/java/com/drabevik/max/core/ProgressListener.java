package com.drabevik.max.core;

/** Hears a long-running job (CallbackDispatcher): its start, progress (a size), end and failure. */
public interface ProgressListener {
    void onStart();

    void onProgress(long size);

    void onDone();

    void onError();
}
