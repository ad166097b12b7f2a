package com.drabevik.max.core;

/**
 * Tells whether the phone is on power. The answer is read once per session and kept until
 * resetSession.
 */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private Boolean powerConnected;

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isPowerConnected() {
        if (powerConnected == null) {
            powerConnected = ChargeInfoManager.getInstance().isCharging();
        }
        return powerConnected;
    }

    public synchronized void resetSession() {
        powerConnected = null;
    }
}
