/*
 * Declares a single static instance field and a four-state connection status enum.
 */
package com.tormerio.commons.keepcenter;

public class HSKeepCenter {

    private static HSKeepCenter instance;

    public enum HSKeepCenterStatus {
        CONNECTING, CONNECTED, CLOSING, CLOSED
    }
}
