package com.drabevik.max.core;

/**
 * Answers asynchronously whether a recommendation is valid now, and releases what it holds.
 */
public interface RecommendChecker {

    interface Callback {
        void onResult(boolean valid);
    }

    void checkValid(Callback callback);

    void release();
}
