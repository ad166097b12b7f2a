package com.drabevik.max.core;

/**
 * An out-of-app content: asked whether it may show, then shown at its event.
 */
public interface BoostTrigger {

    interface Callback {
        void onResult(boolean valid);
    }

    void requestBoost(Callback callback);

    void onUserPresent();

    String getContentName();
}
