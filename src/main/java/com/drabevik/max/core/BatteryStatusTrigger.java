package com.drabevik.max.core;

/**
 * An out-of-app content: asked whether it may show, then shown at its event.
 */
public interface BatteryStatusTrigger {

    interface Callback {
        void onResult(boolean valid);
    }

    void requestStatusBoost(Callback callback);

    void onBatteryStatusChanged();

    String getContentName();
}
