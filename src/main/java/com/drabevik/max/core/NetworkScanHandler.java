/*
 * Drives a local-subnet device scan on a looper thread and reports results to a
 * ScanController.ScanReceiver through messages. startScan builds the candidate address list and
 * reports this device, then a MSG_SWITCH_STATE message resets state, sends a HostLookup to every
 * candidate and schedules three ARP-table reads one second apart plus a timeout. Each read
 * collects MAC-to-IP pairs from /proc/net/arp and starts one HostProbeTask per new MAC, handing it
 * this handler. MSG_LOADED goes to the receiver after the third read once every started probe is
 * counted by MSG_REFRESH, when no entries were found, or when the timeout fires.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridazo.test.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkScanHandler extends Handler {

    /**
     * These what codes double as the codes sent to the receiver, so MSG_SCAN_NEW_DEVICE and
     * MSG_LOADED mean the same on both handlers.
     */
    private static final int MSG_SWITCH_STATE = 0;
    private static final int MSG_SCAN_NEW_DEVICE = 1;
    private static final int MSG_REFRESH = 2;
    private static final int MSG_LOADED = 3;
    private static final int MSG_LOAD_TIME_OUT = 4;
    private static final int MSG_STOP_SCAN = -1;


    @Nullable
    public ScanController.ScanReceiver listener;

    @NonNull
    public List<String> candidateIps = new ArrayList<>();

    /**
     * Keys are upper-cased MACs, so a device seen in several ARP reads keeps one entry, holding
     * the IP from the latest read.
     */
    @NonNull
    public Map<String, String> macToIp = new HashMap<>();
    /**
     * Keyed like macToIp; a MAC already present here is not probed again in later rounds.
     */
    @NonNull
    public Map<String, HostProbeTask> probeTasks = new HashMap<>();

    /**
     * Counts MSG_REFRESH messages and is compared with the number of started probes.
     */
    public int replyCount;
    /**
     * Counts ARP reads and reaches 3 on the last of the three scheduled reads.
     */
    public int scanRound;

    public NetworkScanHandler(Looper looper) {
        super(looper);
    }

    private void retryArpRead() {
        readArpTable();
    }

    @Nullable
    public Pattern macPattern = null;

    /**
     * Compiled once on first use and reused for every ARP line.
     */
    @NonNull
    public final Pattern getMacPattern() {
        if (macPattern == null) {
            macPattern = Pattern.compile("((([0-9,A-F,a-f]{1,2}:){1,5})[0-9,A-F,a-f]{1,2})");
        }
        return macPattern;
    }

    /**
     * Locks on this handler while stopping each task; an exception from one task ends the loop, so
     * later tasks are not stopped.
     */
    public final void stopAllProbes() {
        synchronized (this) {
            try {
                for (HostProbeTask task : probeTasks.values()) {
                    task.stop();
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    public final void readArpTable() {
        String line;
        // Each data line starts with the IP followed by a space, while the MAC is found anywhere
        // in the line by pattern.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            reader.readLine(); // ignore the title
            while ((line = reader.readLine()) != null) {
                // A line without a space gives -1 here and substring throws, which ends this read
                // in the catch below; the round is still counted.
                int end = line.indexOf(" "); // ip
                String ipAddress = line.substring(0, end);

                Matcher matcher = getMacPattern().matcher(line);  // mac
                if (matcher.find()) {
                    String macAddress = matcher.group(1);
                    // An all-zero MAC is skipped, so it never becomes a key or a probe.
                    if (!"00:00:00:00:00:00".equals(macAddress)) {
                        macAddress = macAddress.toUpperCase(Locale.US);
                        macToIp.put(macAddress, ipAddress);
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // Incremented even when the read failed, so the three scheduled reads always bring
        // scanRound to 3.
        scanRound++;
        probeDevices();
    }

    /**
     * Only prepares candidates and reports this device; scanning starts when MSG_SWITCH_STATE
     * arrives. If either address is empty, nothing is built or reported.
     */
    public void startScan(Context context, ScanController.ScanReceiver listener) {
        this.listener = listener;

        String localAddress = NetworkUtils2.getLocalIpAddress();
        String gatewayAddress = NetworkUtils2.getGatewayIp(context);
        if (!TextUtils.isEmpty(localAddress) && !TextUtils.isEmpty(gatewayAddress)) {
            final String prefix = localAddress.substring(0, localAddress.lastIndexOf(".") + 1);
            candidateIps.clear();
            // host addresses 1 to 254 of the local subnet
            for (int i = 1; i < 255; i++) {
                candidateIps.add(prefix + i);
            }
            candidateIps.remove(localAddress);
            candidateIps.remove(gatewayAddress);
            // report this device first
            DeviceInfo localDevice = new DeviceInfo(localAddress, NetworkUtils2.getDeviceMacAddress(context));
            localDevice.deviceType = 2;
            localDevice.manufacturer = Build.MANUFACTURER;
            localDevice.name = context.getString(R.string.local_device, Build.MODEL);
            listener.sendMessage(listener.obtainMessage(MSG_SCAN_NEW_DEVICE, localDevice));
        }
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOP_SCAN:
                // Drops the pending ARP reads and timeout before stopping the probes.
                removeCallbacksAndMessages(null);
                stopAllProbes();
                break;
            case MSG_SCAN_NEW_DEVICE:
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                if (deviceInfo != null && listener != null) {
                    listener.sendMessage(listener.obtainMessage(MSG_SCAN_NEW_DEVICE, deviceInfo));
                }
                break;
            case MSG_REFRESH:
                replyCount++;
                int size = probeTasks.size();
                // Only after the third ARP read can the count be final, since earlier reads may
                // still add probes.
                if ((scanRound == 3) && replyCount == size) {
                    sendEmptyMessage(MSG_LOADED);
                }
                break;
            case MSG_SWITCH_STATE:
                // msg.obj must be a Long or null, and null falls back to 20 seconds.
                Long timeout = (Long) msg.obj;
                if (timeout == null) {
                    timeout = 20000L;
                }
                startScanWithTimeout(timeout);
                break;
            case MSG_LOADED:
                // Cancels the timeout, then falls through so both paths notify the receiver the
                // same way.
                removeMessages(MSG_LOAD_TIME_OUT);
                if (listener == null) {
                    return;
                }
            case MSG_LOAD_TIME_OUT:
                if (listener == null) {
                    return;
                }
                listener.sendEmptyMessage(MSG_LOADED);
            default:
                break;
        }
    }

    /**
     * Resets all per-scan state so counts from an earlier scan do not carry over; ARP reads run at
     * 1, 2 and 3 seconds, the timeout at the given milliseconds.
     */
    public final void startScanWithTimeout(long timeout) {
        macToIp.clear();
        probeTasks.clear();
        replyCount = 0;
        scanRound = 0;
        pingAllCandidates();
        Runnable retry = new Runnable() {
            @Override
            public void run() {
                retryArpRead();
            }
        };
        for (int index = 0; index < 3; index++) {
            // The same Runnable is posted three times, and each post runs once.
            postDelayed(retry, (index + 1) * 1000);
        }
        sendEmptyMessageDelayed(MSG_LOAD_TIME_OUT, timeout);
    }

    public final void pingAllCandidates() {
        HostLookup lock;
        try {
            // One HostLookup is retargeted before each send; an IOException stops the remaining
            // sends and skips close.
            lock = new HostLookup();
            for (int index = 0; index < candidateIps.size(); index++) {
                lock.setTarget(candidateIps.get(index));
                lock.send();
            }
            lock.close();
        } catch (IOException exc) {
            exc.printStackTrace();
        }
    }

    public final void probeDevices() {
        // Ends the scan when no usable MAC was found by the third read.
        if (isScanComplete()) {
            sendEmptyMessage(MSG_LOADED);
            return;
        }

        // Before the third read, an empty table just waits for the next read.
        if (macToIp.size() == 0) {
            return;
        }

        // Thread.interrupted also clears the looper thread's interrupt flag.
        if (Thread.interrupted()) {
            sendEmptyMessage(MSG_LOADED);
            return;
        }

        String message = "OnlineDeviceScan readDeviceInfo, taskCount = " + macToIp.size();


        for (Map.Entry<String, String> entry : macToIp.entrySet()) {
            if (probeTasks.containsKey(entry.getKey()))
                continue;

            HostProbeTask task = new HostProbeTask(entry.getKey(), entry.getValue(), this);
            task.start();
            probeTasks.put(entry.getKey(), task);
        }
        // If every probe replied before the third read, no later reply runs the MSG_REFRESH check.
        if ((scanRound == 3) && replyCount == probeTasks.size()) {
            sendEmptyMessage(MSG_LOADED);
        }
    }

    /**
     * macToIp is cleared only when a scan starts, so this means no read in the scan found a usable
     * entry.
     */
    public final boolean isScanComplete() {
        return (macToIp.size() == 0 && scanRound == 3);
    }
}
