/*
 * Watches package install, removal and upgrade broadcasts and passes each package name to a
 * matching action handler, after reporting the start to ActionStatsReporter. A single instance is
 * created through the holder class on the first getInstance call. Its constructor registers a
 * receiver on the application context, and that receiver calls the three handle methods with
 * receiver type 1. The handle methods are public, so they can also be called with type 0. Each
 * action kind keeps its own last package and last receiver type, and a call is dropped only when
 * it repeats the previous package as type 0 right after a type 1 call.
 */
package com.bridazo.test.module.appinstallationmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.ActionStatsReporter;
import com.drabevik.max.core.DebugLogger;
import com.drabevik.max.core.InstallActionHandler;
import com.drabevik.max.core.UninstallActionHandler;
import com.drabevik.max.core.UpgradeActionHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppActionMonitorManager {

    /**
     * There is one package field and one flag field per action kind, so an install never
     * suppresses an uninstall or upgrade of the same package. The starting values of empty and 0
     * let the first non-null call of each kind through.
     */
    private String lastUninstalledPackage = "";
    private String lastInstalledPackage = "";
    private String lastUpgradedPackage = "";
    private int lastUninstallFlag = 0;
    private int lastInstallFlag = 0;
    private int lastUpgradeFlag = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReceiverType {
    }

    /**
     * The holder idiom delays construction, and with it the receiver registration, until this
     * first call; JVM class initialisation runs that creation once.
     */
    public static AppActionMonitorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AppActionMonitorManager() {
        IntentFilter dynamicFilter = new IntentFilter();
        // Package broadcasts carry a "package:" data URI, so a filter without this scheme would
        // match none of them.
        dynamicFilter.addDataScheme("package");
        dynamicFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        dynamicFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        dynamicFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        HSApplication.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An update also delivers REMOVED and ADDED with EXTRA_REPLACING set to true.
                // Skipping those leaves REPLACED as the only path to handleAppUpgrade, so one
                // update is not also counted as an uninstall and an install.
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    DebugLogger.log("AppActionMonitorManager", "receive ACTION_PACKAGE_ADDED, dynamical receive");
                    // The scheme-specific part of "package:com.example" is the bare package name
                    // "com.example".
                    handleAppInstallation(intent.getData().getSchemeSpecificPart(), 1);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    DebugLogger.log("AppActionMonitorManager", "receive ACTION_PACKAGE_REMOVED, dynamical receive");
                    handleAppUninstallation(intent.getData().getSchemeSpecificPart(), 1);
                }else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    DebugLogger.log("AppActionMonitorManager", "receive ACTION_PACKAGE_REPLACED, dynamical receive");
                    handleAppUpgrade(intent.getData().getSchemeSpecificPart(), 1);
                }

            }
        }, dynamicFilter);
    }

    static class SingletonHolder {
        private static final AppActionMonitorManager INSTANCE = new AppActionMonitorManager();
    }

    /**
     * Worked cases for "com.a": type 1 then type 0 skips the second call; type 0 then type 0
     * handles both, since lastInstallFlag is then 0; type 1 then type 1 handles both. A different
     * package always goes through, and null is always skipped.
     */
    public void handleAppInstallation(String intentData ,@ReceiverType int receiverType) {

        // the same package arriving with type 0 right after type 1 is a duplicate
        if (intentData != null && (!intentData.equals(lastInstalledPackage) || receiverType != 0 || lastInstallFlag != 1)
                ) {
            DebugLogger.log("AppActionMonitorManager", "handleAppInstallation start");
            // State is recorded before the handler runs, so the next call is compared with this
            // one whatever the handler does.
            lastInstalledPackage = intentData;
            lastInstallFlag = receiverType;
            ActionStatsReporter.reportInstallStart();
            InstallActionHandler.getInstance().handle(intentData);
        } else {
            DebugLogger.log("AppActionMonitorManager", "handleAppInstallation cancel for duplicate");
        }
    }

    public void handleAppUninstallation(String intentData ,@ReceiverType int receiverType) {

        // This applies the same duplicate rule as handleAppInstallation, using the uninstall pair
        // of fields.
        if (intentData != null && (!intentData.equals(lastUninstalledPackage) || receiverType != 0 || lastUninstallFlag != 1)
                ) {
            DebugLogger.log("AppActionMonitorManager", "handleAppUnInstallation start");
            lastUninstalledPackage = intentData;
            lastUninstallFlag = receiverType;
            ActionStatsReporter.reportUninstallStart();
            UninstallActionHandler.getInstance().handle(intentData);
        } else {
            DebugLogger.log("AppActionMonitorManager", "handleAppUnInstallation cancel for duplicate");
        }
    }

    public void handleAppUpgrade(String intentData ,@ReceiverType int receiverType) {

        // This applies the same rule again, using the upgrade pair of fields.
        if (intentData != null && (!intentData.equals(lastUpgradedPackage) || receiverType != 0 || lastUpgradeFlag != 1)
                ) {
            DebugLogger.log("AppActionMonitorManager", "handleAppUpgrade start");
            lastUpgradedPackage = intentData;
            lastUpgradeFlag = receiverType;
            ActionStatsReporter.reportUpgradeStart();
            UpgradeActionHandler.getInstance().handle(intentData);
        } else {
            DebugLogger.log("AppActionMonitorManager", "handleAppUpgrade cancel for duplicate");
        }
    }
}
