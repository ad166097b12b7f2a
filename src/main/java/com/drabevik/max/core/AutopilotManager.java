/*
 * Process-wide singleton, held by a lazy holder class, that starts the Autopilot SDK and hands out
 * sessions and user-property editors. initialize runs its setup work only on its first call: it
 * stores the application context, creates the SdkCore and sends an initialize event. setup calls
 * initialize and goes on only when that call did the work, so lifecycle module registration and
 * the optional schedule-refresh event happen at most once. createSession, createEnvironment,
 * getSdk and getContext read the fields that initialize sets, so they must run after it.
 */
package com.drabevik.max.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import net.vallara.autopilot.core.AutopilotProvider;

public final class AutopilotManager extends SdkComponent {
    public Context appContext;
    public SdkCore sdk;

    public static AutopilotManager getInstance() {
        return AutopilotManager.InstanceHolder.getInstance();
    }

    public AutopilotManager() {
    }

    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final AutopilotManager INSTANCE = new AutopilotManager();
        public static AutopilotManager getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public final boolean initialize(Context context) {
        if (SensitivityChecker.isLogEnabled(context)) {
            LogUtils.setDebugEnabled(true);
        }

        LogUtils.log("AutopilotSDK ", "SafeBox Log AutopilotSDK initialize default session :" + System.currentTimeMillis());
        // A non-null appContext marks an earlier successful initialize; returning false makes
        // setup skip its one-time registration.
        if (appContext != null) {
            LogUtils.log("AutopilotSDK ", "AutoPilot has inited.");
            return false;
        }

        // Keeping the application context rather than the caller's context means the static
        // singleton does not pin an Activity.
        appContext = context.getApplicationContext();
        AppContextHolder.init(appContext);

        sdk = new SdkCore(appContext);

        AutopilotEventSender.call(appContext, AutopilotProvider.ha(appContext), "CALL_INITIALIZE", null, null);

        return true;
    }

    public void setup(@NonNull SdkConfiguration configuration) {
        final Application application = configuration.getApplication();
        // initialize returns true only on the first call, so a repeated setup returns here without
        // registering a second dispatcher or lifecycle callbacks.
        if (!initialize(application)) {
            return;
        }

        final CallbackDispatcher dispatcher;
        // When the caller supplies a dispatcher, no SessionActivityCallbacks are registered here;
        // the default path registers them and builds its own dispatcher from the application.
        if (null != configuration.getCallbackDispatcher()) {
            dispatcher = configuration.getCallbackDispatcher();
        } else {
            application.registerActivityLifecycleCallbacks(new SessionActivityCallbacks(configuration.getSessionConfig()));
            dispatcher = DefaultCallbackDispatcher.create(application);
        }

        registerModule(application, dispatcher);
        boolean isEnabled = configuration.isScheduleRefreshConfigEnabled();
        if (isEnabled) {
            // getContext returns the appContext set by initialize above, which has succeeded by
            // this point.
            Context context = getContext();
            AutopilotEventSender.call(context, AutopilotProvider.ha(context), "CALL_ENABLE_SCHEDULE_REFRESH_CONFIG", null, null);
        }

    }

    public final void registerModule(final Application application, CallbackDispatcher dispatcher) {
        dispatcher.register(new AppLifecycleModule(application));
    }

    @NonNull
    public SdkSession createSession(@NonNull String appId) {
        // Both appContext and sdk are still null if initialize has not run.
        return new SdkSessionImpl(appContext, sdk, appId);
    }

    @NonNull
    public AutopilotUserPropertyApi createEnvironment() {
        return new ContextInfoProvider(getContext());
    }


    @NonNull
    @Override
    public SdkCore getSdk() {
        return sdk;
    }

    @NonNull
    @Override
    public Context getContext() {
        return appContext;
    }

}
