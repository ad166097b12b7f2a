package com.drabevik.max.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

/**
 * The security part of the Wi-Fi safety check: the network's encryption (open and WEP networks are
 * unsafe) and ARP spoofing (two addresses in the ARP table claiming one MAC). The verdict goes to
 * {@link WifiInfoManager}; each finished item is reported with its share of the progress bar.
 */
public class WifiSecurityChecker {
    private static final long ITEM_DELAY = 600;

    public interface SecurityListener {
        void onItemChecked(String item, int progressDelta);

        void onCheckFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    public void start(final SecurityListener listener) {
        final Context context = HSApplication.getContext();
        stopped = false;
        String type = NetworkUtils2.getWifiSecurityType(context);
        final boolean encrypted = !"NONE".equals(type) && !"WEP".equals(type);
        final boolean arpClean = !hasArpSpoofing();
        WifiInfoManager.getInstance().setSafe(encrypted && arpClean);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                listener.onItemChecked(context.getString(encrypted ? R.string.wifi_safe_check_encryption_ok
                        : R.string.wifi_safe_check_encryption_risk), 175);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped) {
                            return;
                        }
                        listener.onItemChecked(context.getString(arpClean ? R.string.wifi_safe_check_arp_ok
                                : R.string.wifi_safe_check_arp_risk), 175);
                        listener.onCheckFinished();
                    }
                }, ITEM_DELAY);
            }
        }, ITEM_DELAY);
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    static boolean hasArpSpoofing() {
        Set<String> macs = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length < 4 || "00:00:00:00:00:00".equals(columns[3])) {
                    continue;
                }
                if (!macs.add(columns[3].toUpperCase())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
