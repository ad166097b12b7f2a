package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The out-of-app placements: on user present, charger unplugged and charger plugged in, the
 * contents registered in ServiceRegistry and ServiceModuleRegistry are asked in registration
 * order, and the first that may show is shown ("UserPresent", "BatteryDisconnected",
 * "BatteryStatusChanged").
 */
public final class ExternalContentPlacements {

    private static boolean started;

    private ExternalContentPlacements() {
    }

    /** Starts listening for the placements' events, once per process. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Context context = HSApplication.getContext();
        UserPresentMonitor.getInstance().addListener(new UserPresentMonitor.UserPresentListener() {
            @Override
            public void onUserAbsent() {
            }

            @Override
            public void onUserPresent(boolean normalDestroy) {
                showOnUserPresent();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                    showOnBatteryDisconnected();
                } else {
                    showOnBatteryStatusChanged();
                }
            }
        }, filter);
    }

    private static List<Object> contents() {
        List<Object> contents = new ArrayList<>(ServiceRegistry.getInstance().getItems());
        contents.addAll(ServiceModuleRegistry.getInstance().getItems());
        return contents;
    }

    public static void showOnUserPresent() {
        List<Object> candidates = new ArrayList<>();
        for (Object content : contents()) {
            if (content instanceof BoostTrigger || content instanceof ContentChecker) {
                candidates.add(content);
            }
        }
        askUserPresent(candidates, 0);
    }

    private static void askUserPresent(final List<Object> candidates, final int index) {
        if (index >= candidates.size()) {
            return;
        }
        final Object content = candidates.get(index);
        if (content instanceof BoostTrigger) {
            ((BoostTrigger) content).requestBoost(valid -> {
                if (valid) {
                    ((BoostTrigger) content).onUserPresent();
                } else {
                    askUserPresent(candidates, index + 1);
                }
            });
        } else {
            ((ContentChecker) content).checkValid(valid -> {
                if (valid) {
                    ((ContentChecker) content).onUserPresent();
                } else {
                    askUserPresent(candidates, index + 1);
                }
            });
        }
    }

    public static void showOnBatteryDisconnected() {
        List<BatteryBoostTrigger> candidates = new ArrayList<>();
        for (Object content : contents()) {
            if (content instanceof BatteryBoostTrigger) {
                candidates.add((BatteryBoostTrigger) content);
            }
        }
        askBatteryDisconnected(candidates, 0);
    }

    private static void askBatteryDisconnected(final List<BatteryBoostTrigger> candidates, final int index) {
        if (index >= candidates.size()) {
            return;
        }
        final BatteryBoostTrigger content = candidates.get(index);
        content.requestBatteryBoost(valid -> {
            if (valid) {
                content.onBatteryDisconnected();
            } else {
                askBatteryDisconnected(candidates, index + 1);
            }
        });
    }

    public static void showOnBatteryStatusChanged() {
        List<BatteryStatusTrigger> candidates = new ArrayList<>();
        for (Object content : contents()) {
            if (content instanceof BatteryStatusTrigger) {
                candidates.add((BatteryStatusTrigger) content);
            }
        }
        askBatteryStatusChanged(candidates, 0);
    }

    private static void askBatteryStatusChanged(final List<BatteryStatusTrigger> candidates, final int index) {
        if (index >= candidates.size()) {
            return;
        }
        final BatteryStatusTrigger content = candidates.get(index);
        content.requestStatusBoost(valid -> {
            if (valid) {
                content.onBatteryStatusChanged();
            } else {
                askBatteryStatusChanged(candidates, index + 1);
            }
        });
    }
}
