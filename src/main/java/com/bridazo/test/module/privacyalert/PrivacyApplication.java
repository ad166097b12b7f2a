/*
 * Gates application start-up on privacy consent, process by process. onCreate classifies the
 * current process by name and returns at once in reload, download or upload processes. It runs
 * initAll when consent exists. Without consent, the privacy process parks initAll as a pending
 * action with PrivacyManager, and every other process kills itself. initAll runs framework init,
 * then remote config and analytics in main or work processes only, then the subclass's
 * onInitComplete hook.
 */
package com.bridazo.test.module.privacyalert;

import android.os.Process;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.AnalyticsTracker;
import com.drabevik.max.core.AppInitializer;
import com.drabevik.max.core.PrivacyManager;
import com.drabevik.max.core.RemoteConfig;

public abstract class PrivacyApplication extends HSApplication {

    public final String TAG = PrivacyApplication.class.getSimpleName();

    // 0: 主进程, 1: work 进程, 2: reload/download/upload 进程, 3: privacy 进程, -1: 其他
    public int processType = -1;

    public final void determineProcessType() {
        // The exact package name marks the main process. Otherwise the suffix checks run in order,
        // so "pkg:work" gives 1, and an unmatched name such as "pkg:push" leaves the default -1.
        final String processName = getProcessName();
        if (processName.equals(getPackageName())) {
            processType = 0;
        } else if (processName.contains(":work")) {
            processType = 1;
        } else if (processName.contains(":reload") || processName.contains(":download")
                || processName.contains(":upload")) {
            processType = 2;
        } else if (processName.contains(":privacy")) {
            processType = 3;
        }
    }

    public final void initSdk() {
        if (isMainOrWorkProcess()) {
            RemoteConfig.init(this);
        }
    }

    public final void initAnalytics() {
        if (isMainOrWorkProcess()) {
            AppInitializer.init();
            AnalyticsTracker.setEnabled(true);
        }
    }

    public final void initAll() {
        initFramework();
        initSdk();
        // onInitComplete runs last, after framework, remote config and analytics setup, so
        // subclasses see everything initialised.
        initAnalytics();

        onInitComplete();
    }

    public boolean isMainProcess() {
        return processType == 0;
    }

    public boolean isMainOrWorkProcess() {
        return processType == 0 || processType == 1;
    }

    public boolean isWorkProcess() {
        return processType == 1;
    }

    public boolean isBackgroundTaskProcess() {
        return processType == 2;
    }

    public boolean isPrivacyProcess() {
        return processType == 3;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        determineProcessType();
        if (isBackgroundTaskProcess()) {
            return;
        }

        if (PrivacyManager.isPrivacyGranted()) {
            String msg = "Privacy done: " + getProcessName();
            initAll();
        } else {
            String msg = "Privacy less: " + getProcessName();
            if (isPrivacyProcess()) {
                // Only the privacy process survives without consent. Its initAll is deferred until
                // PrivacyManager runs this action.
                PrivacyManager.setPendingAction(new Runnable() {

                    @Override
                    public void run() {
                        runInitAll(PrivacyApplication.this);
                    }
                });
            } else {
                // Main, work and unclassified processes may not run before consent, so they are
                // killed here.
                Process.killProcess(Process.myPid());
            }
        }
    }

    public static void runInitAll(final PrivacyApplication application) {
        application.initAll();
    }

    public abstract void onInitComplete();
}
