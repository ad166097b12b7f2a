/*
 * Keeps its own receiver component enabled and reacts to broadcast actions. onReceive maps each
 * known action string to a small event code, then passes session starts to the app-usage and
 * mobile-usage monitors in that order. Every non-null action ends by re-enabling the component
 * through the package manager if it was found disabled.
 */
package com.tormerio.device.monitor.usage;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AppUsageMonitor;
import com.drabevik.max.core.MobileUsageMonitor;

public class UsageBroadcastReceiver extends BroadcastReceiver {

    /**
     * Compares against the explicit disabled state only, so the default state, which follows the
     * manifest, is left untouched.
     */
    public final void enableIfDisabled() {
        String myClassName = UsageBroadcastReceiver.class.getName();
        int componentState = getComponentState(HSApplication.getContext(), myClassName);
        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED == componentState) {
            enableComponent(HSApplication.getContext(), myClassName);
        }
    }

    public final int getComponentState(Context context, String className) {
        ComponentName myComponentName = new ComponentName(context, className);
        PackageManager pm = context.getPackageManager();
        return pm.getComponentEnabledSetting(myComponentName);
    }

    public final void enableComponent(Context context, String className) {
        ComponentName myComponentName = new ComponentName(context, className);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the running process alive while the component state changes.
        pm.setComponentEnabledSetting(myComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are dropped before any monitor call or component check.
        if (action == null) {
            return;
        }

        String tag =
                "onReceive:" + action + " process:" + HSApplication.getProcessName() + ":" + Process.myPid() + " - " + Thread.currentThread().getName();;

        // -1 stays for any action not listed, which hits the default branch. The codes are session
        // start 0, session end 1, config changed 2, user present 3, connectivity 4, boot 5 and
        // shutdown 6.
        int event = -1;
        switch (action) {
            case "hs.app.session.SESSION_START":
                event = 0;
                break;
            case "hs.app.session.SESSION_END":
                event = 1;
                break;
            case "hs.commons.config.CONFIG_CHANGED":
                event = 2;
                break;
            case Intent.ACTION_USER_PRESENT:
                event = 3;
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                event = 4;
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                event = 5;
                break;
            case Intent.ACTION_SHUTDOWN:
                event = 6;
                break;
            default:
                break;
        }
        // Only code 0 has a branch here, so the other codes go straight to enableIfDisabled with
        // no monitor call.
        switch (event) {
            case 0:
                AppUsageMonitor.getInstance().onSessionStart();
                MobileUsageMonitor.getInstance().onSessionStart();
        }
        // Runs for every received action, so any delivered broadcast re-enables the receiver if it
        // was disabled.
        enableIfDisabled();
    }

}
