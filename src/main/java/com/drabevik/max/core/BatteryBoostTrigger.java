package com.drabevik.max.core;

/**
 * An out-of-app content: asked whether it may show, then shown at its event.
 */
public interface BatteryBoostTrigger {

    interface Callback {
        void onResult(boolean valid);
    }

    void requestBatteryBoost(Callback callback);

    void onBatteryDisconnected();

    String getContentName();
}
