package com.drabevik.max.core;

/** Receives the devices found by a {@link ScanController} LAN scan. */
public interface ScanListener {
    void onDeviceFound(DeviceInfo deviceInfo);

    void onScanFinished();
}
