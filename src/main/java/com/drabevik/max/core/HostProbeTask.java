/*
 * Probes one network host on its own thread and reports to a NetworkScanHandler. run checks the
 * address, builds a DeviceInfo with any cached name, the reverse-lookup host name and the
 * HostLookup name, classifies it by keywords and sends message 1 carrying it. Message 2 is sent at
 * the end whether the address was valid or not. start launches the thread and stop interrupts it.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormerio.app.framework.HSApplication;

import java.net.InetAddress;

public class HostProbeTask implements Runnable {

    public String domain;
    public String ip;
    public NetworkScanHandler handler;

    @Nullable
    public Thread thread;

    public HostProbeTask(String ip, String domain, NetworkScanHandler handler) {
        this.domain = domain;
        this.ip = ip;
        this.handler = handler;
    }

    public void start() {
        try {
            thread = new Thread(this);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } catch (Throwable ignored) {
            // do nothing
        }
    }

    // Returns the type of the first keyword list that matches, or 0 when none does.
    public final int classify(String info) {
        // Matching is case-insensitive substring search, and order decides ties: text matching
        // both the type 2 and type 4 lists gets 2.
        for (String keyword: DeviceInfo.KEYWORDS_TYPE_2) {
            if (info.toLowerCase().contains(keyword.toLowerCase())) {
                return 2;
            }
        }
        for (String keyword: DeviceInfo.KEYWORDS_TYPE_3) {
            if (info.toLowerCase().contains(keyword.toLowerCase())) {
                return 3;
            }
        }
        for (String keyword: DeviceInfo.KEYWORDS_TYPE_4) {
            if (info.toLowerCase().contains(keyword.toLowerCase())) {
                return 4;
            }
        }
        return 0;
    }

    public void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(10);
        if (NetworkUtils3.isValidAddress(this.domain)) {
            DeviceInfo deviceInfo = new DeviceInfo(this.domain, this.ip);
            String name = ReferrerCache.getInstance().getName(HSApplication.getContext(), this.ip);
            if (!TextUtils.isEmpty(name)) {
                deviceInfo.cachedName = name;
            }
            try {
                deviceInfo.hostName = InetAddress.getByName(deviceInfo.address).getHostName();
                HostLookup lookup = new HostLookup(deviceInfo.address);
                deviceInfo.resolvedName = lookup.resolveName();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            deviceInfo.type = classify(name + "," + deviceInfo.hostName + "," + deviceInfo.resolvedName);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1, deviceInfo));
            }
        }
        // Sent after any result message, so the handler can count finished probes.
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}
