package com.drabevik.max.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the results of the last Wi-Fi safety scan: the security verdict, the LAN devices, the
 * download speed (bytes per second) and the latency (ms), for the network the scan ran on.
 */
public class WifiInfoManager {
    private static final WifiInfoManager INSTANCE = new WifiInfoManager();

    private final List<DeviceInfo> onlineDevices = new ArrayList<>();
    private boolean safe = true;
    private long speed;
    private long latency;
    private long lastScanTime;
    private String scannedSsid;

    public static WifiInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isSafe() {
        return safe;
    }

    public synchronized void setSafe(boolean safe) {
        this.safe = safe;
    }

    public synchronized long getSpeed() {
        return speed;
    }

    public synchronized void setSpeed(long speed) {
        this.speed = speed;
    }

    public synchronized long getDelay() {
        return latency;
    }

    public synchronized void setLatency(long latency) {
        this.latency = latency;
    }

    public synchronized List<DeviceInfo> getOnlineDevices() {
        return onlineDevices;
    }

    public synchronized List<DeviceInfo> getDeviceList() {
        return new ArrayList<>(onlineDevices);
    }

    public synchronized void addOnlineDevice(DeviceInfo deviceInfo) {
        onlineDevices.add(deviceInfo);
    }

    public synchronized void clearOnlineDevices() {
        onlineDevices.clear();
    }

    /** A new scan forgets the previous scan's time and network; its own security check set the verdict. */
    public synchronized void startOnlineScan() {
        onlineDevices.clear();
        lastScanTime = 0;
        scannedSsid = null;
    }

    public synchronized void startSpeedTest() {
        speed = 0;
    }

    public synchronized void startLatencyTest() {
        latency = 0;
    }

    public synchronized void setLastScanTime(long time) {
        lastScanTime = time;
        scannedSsid = NetworkUtils2.getSsid(com.tormerio.app.framework.HSApplication.getContext());
    }

    /** True once a scan has finished on the Wi-Fi network the phone is connected to now. */
    public synchronized boolean hasScanResult(Context context) {
        return lastScanTime > 0 && TextUtils.equals(scannedSsid, NetworkUtils2.getSsid(context));
    }
}
