/*
 * Keeps one process-wide recorder that reads the sticky battery-changed broadcast and packs plug
 * state and charge percent into one number. recordStatus appends these snapshots to a bounded
 * history, and getHistoryString joins the newest ten with commas. Both hold the instance lock, so
 * appends and reads do not interleave.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

public class BatteryRecorder {
    public static volatile BatteryRecorder instance;
    public Context context = null;
    public List<String> history;

    public BatteryRecorder(Context context) {
        history = new ArrayList<String>();
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field; the first caller's context is kept and later
     * contexts are ignored.
     */
    public static BatteryRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryRecorder.class) {
                if (instance == null) {
                    instance = new BatteryRecorder(context);
                }
            }
        }
        return instance;
    }

    public int getBatteryLevel() {
        // A null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent and registers
        // nothing.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 37 of scale 50 gives 0.74*100*10 = 740, rounded to 740, then integer-divided by 10
        // to 74.
        return Math.round((float) level / scale * 100.0f * 10.0f) / 10;
    }

    public int getPlugState() {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) {
            return -1;
        }
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

    }

    public void recordStatus() {
        String status = getStatusSnapshot();
        if (status == null) {
            return;
        }

        synchronized (this) {
            history.add(status);
            try {
                int historySize = history.size();
                // When the list passes 20 entries only the newest 10 are kept, so after this call
                // the history never holds more than 20.
                if (historySize > 20) {
                    List<String> newHistory = new ArrayList<String>(history.subList(historySize - 10, historySize));
                    history.clear();
                    history = newHistory;
                }
            } catch (Throwable ex) {
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public String getStatusSnapshot() {
        int plugstate = -1;
        int percent = -1;
        try {
            synchronized (this) {
                plugstate = getPlugState();
                percent = getBatteryLevel();
            }
        } catch (Exception e) {
            return "" + -10001;
        }
        // Plug value 2 at 85 percent gives 20085; if the intent is missing both parts are -1,
        // giving -10001, the same as the exception result.
        return "" + (plugstate * 10000 + percent);
    }

    public synchronized String getHistoryString() {
        String result = "";
        int historySize = history.size();
        if (historySize <= 0) {
            return "";
        } else if (historySize == 1) {
            return history.get(0);
        }
        try {
            // Only the last ten entries are joined, and the trailing comma is then cut off.
            int offset = historySize - 10;
            List<String> lastHistory = history.subList(offset <= 0 ? 0 : offset, historySize);
            for (int i = 0; i < lastHistory.size(); i++) {
                result += lastHistory.get(i) + ",";
            }
            result = result.substring(0, result.length() - 1);
        } catch (Throwable ex) {
        }
        return result;
    }

}
