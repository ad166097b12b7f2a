/*
 * Reacts to the app's session start and end broadcasts by starting or stopping SecurityService,
 * and on session start also drives the engine's data update according to network state. With Wi-Fi
 * available and auto-update enabled in SecuritySettings, it asks the SecurityUpdater singleton to
 * check for an update. When that check reports a positive result, it broadcasts
 * AUTO_UPDATE_SUCCEED within the app's own package. Without Wi-Fi it stops the updater's current
 * task if one has started and not yet stopped.
 */
package com.tormerio.device.clean.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.drabevik.max.core.AppContext;
import com.drabevik.max.core.SecuritySettings;
import com.drabevik.max.core.SecurityUpdateListener;
import com.drabevik.max.core.SecurityUpdater;
import com.drabevik.max.core.ServiceHelper;

/**
 * Starts or stops the security service on session start and end broadcasts.
 */
public class SecurityBroadcastReceiver extends BroadcastReceiver {

    public SecurityBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Intents with a null or empty action are ignored.
        if (!TextUtils.isEmpty(action)) {
            new StringBuilder().append("onReceive:").append(action).append(" process:").append(
                    AppContext.getProcessName()).append(":").append(android.os.Process.myPid()).append(
                    " - ").append(Thread.currentThread().getName());
            switch (action) {
                case "hs.app.session.SESSION_START":
                    Intent securityService = new Intent(context, SecurityService.class);
                    // The service is started before any update logic, so it runs even when no
                    // update is attempted or the update check throws.
                    ServiceHelper.startService(context, securityService);

                    new StringBuilder().append("isWifiAvailable():").append(ServiceHelper.isWifiAvailable()).append(
                            " HSSecurityUtils.isSecurityAutoUpdate():").append(SecuritySettings.isSecurityAutoUpdate());
                    if (ServiceHelper.isWifiAvailable()) { // connect
                        if (SecuritySettings.isSecurityAutoUpdate()) {
                            try {
                                // Exceptions from starting the check are caught below and only
                                // printed. The listener ignores start and progress events and acts
                                // only on failure and success.
                                SecurityUpdater.getInstance().checkToUpdate(false, new SecurityUpdateListener() {
                                    @Override
                                    public void onStarted() {

                                    }

                                    @Override
                                    public void onFailed(int statusCode, String errorMessage) {
                                        new StringBuilder().append("securityCheckToUpdate onFailed:").append(statusCode)
                                                .append(" msg:").append(errorMessage);
                                    }

                                    @Override
                                    public void onSucceeded(long result) {
                                        // Only a positive result triggers the broadcast; zero or a
                                        // negative result sends nothing.
                                        if (result > 0) {
                                            try {
                                                Intent i = new Intent("com.tormerio.device.clean.security.AUTO_UPDATE_SUCCEED");
                                                // setPackage limits delivery to receivers inside
                                                // this app.
                                                i.setPackage(AppContext.getContext().getPackageName());
                                                // FLAG_RECEIVER_FOREGROUND exists from API 16 (Jelly
                                                // Bean), so it is added only there; it lets
                                                // receivers run at foreground priority.
                                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                                    i.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                                                }
                                                AppContext.getContext().sendBroadcast(i);
                                                new StringBuilder().append("securityCheckToUpdate onSucceeded: sendBroadcast - ")
                                                        .append(i);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(int progress) {

                                    }

                                    @Override
                                    public IBinder asBinder() {
                                        // asBinder belongs to the listener's interface; this
                                        // in-process listener returns null for it.
                                        return null;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                new StringBuilder().append("securityCheckToUpdate err:").append(e.getMessage());
                            }
                        }
                    } else { // disconnect
                        // All three checks are needed because the task may be absent, not yet
                        // started, or already stopped; stop is called only for a task that is
                        // running.
                        if (SecurityUpdater.getInstance().updateTask != null &&
                                SecurityUpdater.getInstance().updateTask.started.get() && !SecurityUpdater.getInstance().updateTask.stopped.get()) {
                            SecurityUpdater.getInstance().updateTask.stop();
                        }
                    }
                    break;
                case "hs.app.session.SESSION_END":
                    // Session end stops the service and does not touch the updater.
                    ServiceHelper.stopService(context, new Intent(context, SecurityService.class));
                    break;
            }
        }
    }
}
