package com.drabevik.max.core;

/**
 * An out-of-app content checked on user present: asked whether it may show, then shown.
 */
public interface ContentChecker {

    interface Callback {
        void onResult(boolean valid);
    }

    void checkValid(Callback callback);

    void onUserPresent();

    String getContentName();
}
