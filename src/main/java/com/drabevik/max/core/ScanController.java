package com.drabevik.max.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Runs a LAN device scan ({@link NetworkScanHandler}) on its own thread and hands the devices it
 * finds to a {@link ScanListener} on the main thread.
 */
public class ScanController {
    private HandlerThread thread;
    private NetworkScanHandler scanHandler;
    private ScanReceiver receiver;

    /** Main-thread end of the scan: message 1 carries a device, message 3 ends the scan. */
    public static class ScanReceiver extends Handler {
        private ScanListener listener;

        public ScanReceiver(ScanListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (listener == null) {
                return;
            }
            if (msg.what == 1) {
                listener.onDeviceFound((DeviceInfo) msg.obj);
            } else if (msg.what == 3) {
                ScanListener l = listener;
                listener = null;
                l.onScanFinished();
            }
        }
    }

    public void start(Context context, ScanListener listener) {
        stop();
        receiver = new ScanReceiver(listener);
        thread = new HandlerThread("OnlineDeviceScan");
        thread.start();
        scanHandler = new NetworkScanHandler(thread.getLooper());
        scanHandler.startScan(context.getApplicationContext(), receiver);
        if (scanHandler.candidateIps.isEmpty()) {
            // No subnet to scan (no address or no gateway).
            receiver.sendEmptyMessage(3);
            return;
        }
        scanHandler.sendEmptyMessage(0);
    }

    public void stop() {
        if (receiver != null) {
            receiver.listener = null;
            receiver.removeCallbacksAndMessages(null);
            receiver = null;
        }
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
            scanHandler.stopAllProbes();
            scanHandler = null;
        }
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }
}
