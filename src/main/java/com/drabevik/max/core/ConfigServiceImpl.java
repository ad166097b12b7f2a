/*
 * Wires remote-config handling into the module container and keeps it running while the app is in
 * use. initModules resolves every required module and service, stops with false at the first one
 * missing, then builds the repository, gathers ResourceObserver listeners, starts the sync, upload
 * and report tasks, and creates RuleUpdater and RemoteConfigManager. startMonitoring uploads
 * package data when due, logs an app-open event, dispatches event 1002 and registers a
 * connectivity receiver that dispatches 1005 when the network comes back. onElapsed stops the
 * tasks and unregisters the receiver. initModules must succeed before any other method runs,
 * because the fields those methods use are only set there.
 */
package com.drabevik.max.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.vallara.autopilot.core.serviceManager.service.isolated.eventLog.AutopilotEvent;

public final class ConfigServiceImpl extends ActionModule implements SessionListener, TickListener {

    @Override
    public boolean initModules() {
        // Each dependency is checked in order, and the first null returns false, leaving later
        // fields such as taskScheduler and connectivityReceiver unset.
        ConfigModule model = getModule(ConfigModule.class);
        if (model == null) {
            return false;
        }

        /** step 1, init repo store, no dependency */
        RepositoryStore repo = new RepositoryStore();
        // The repository is initialised with the context and account key, and failure aborts the
        // whole setup.
        if (!repo.init(context, getAccountKey())) {
            return false;
        }

        AbstractResourceStore resource = getModule(AbstractResourceStore.class);
        if (resource == null) {
            return false;
        }

        ReportModule stats = getModule(ReportModule.class);
        if (stats == null) {
            return false;
        }
        IdProvider id = getService(IdProvider.class);
        if (id == null) {
            return false;
        }
        LocalConfigStore local = getModule(LocalConfigStore.class);
        if (local == null) {
            return false;
        }
        ClientModule client = getService(ClientModule.class);
        if (client == null) {
            return false;
        }

        PreferenceModule pref = getService(PreferenceModule.class);
        if (pref == null) {
            return false;
        }
        moduleHub = getService(AppLifecycle.class);
        if (moduleHub == null) {
            return false;
        }
        TopicProvider topic = getService(TopicProvider.class);
        if (topic == null) {
            return false;
        }

        AutopilotCallback autopilotCallback = getService(AutopilotCallback.class);
        if (autopilotCallback == null) {
            return false;
        }

        PrefsStore prefsStore = getService(PrefsStore.class);
        if (prefsStore == null) {
            return false;
        }

        BaseAppModule baseAppModule = getModule(BaseAppModule.class);
        if (baseAppModule == null) {
            return false;
        }

        NetworkModule networkModule = getModule(NetworkModule.class);
        if (networkModule == null) {
            return false;
        }
        TimeModule timeModule = getModule(TimeModule.class);
        if (timeModule == null) {
            return false;
        }
        StatsModule statsModule = getModule(StatsModule.class);
        if (statsModule == null) {
            return false;
        }
        SyncModule syncModule = getModule(SyncModule.class);
        if (syncModule == null) {
            return false;
        }
        EventModule eventModule = getModule(EventModule.class);
        if (eventModule == null) {
            return false;
        }

        CaseFilter caseFilter = new CaseFilter(context);

        // Module classes assignable to CacheBase are fetched with getModule, and those assignable
        // to ManagedComponent with getService. Both are cast to ResourceObserver, null lookups are
        // skipped, and the rest join the listeners that EventDispatcher fans events out to.
        for (Class<?> cls : ModuleRegistry.getModuleClasses()) {
            if (CacheBase.class.isAssignableFrom(cls)) {
                ResourceObserver observer = (ResourceObserver) getModule(cls);
                if (observer != null) {
                    listeners.add(observer);
                }
            } else if (ManagedComponent.class.isAssignableFrom(cls)) {
                ResourceObserver observer = (ResourceObserver) getService(cls);
                if (observer != null) {
                    listeners.add(observer);
                }
            }
        }

        EventDispatcher dispatcher = new EventDispatcher(this);

        // The config sync task starts only when the account key equals TextKey.EMPTY; the upload
        // and report tasks below always start.
        if (getAccountKey().equals(TextKey.EMPTY)) {
            new ConfigSyncTask(context, model, repo, dispatcher
                    , prefsStore, timeModule, local, statsModule,
                    syncModule, eventModule, resource, networkModule).start();
        }

        new RecordUploadTask(prefsStore, id, local, statsModule, repo, resource, baseAppModule, dispatcher).start();

        new ReportTask(context, prefsStore, autopilotCallback, networkModule, repo, dispatcher).start();

        ruleUpdater = new RuleUpdater(
                context,
                getAccountKey(),
                getContainer(),
                repo,
                resource,
                id,
                pref,
                prefsStore,
                client);

        taskScheduler = new RemoteConfigManager(
                context,
                dispatcher,
                ruleUpdater,
                autopilotCallback,
                pref,
                resource,
                id,
                local,
                topic,
                moduleHub,
                prefsStore,
                caseFilter);

        // Registers this object as both listener and callback; onDestroy removes both
        // registrations.
        moduleHub.addListener(this);
        moduleHub.addCallback(this);
        // The receiver is only created here; startMonitoring registers it.
        connectivityReceiver = new ConnectivityReceiver(this);

        // When the settings flag is set (default false), event 1001 is dispatched on the
        // TaskScheduler executor instead of the calling thread.
        if (pref.getSettings().getFlag(false)) {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(1001);
                }
            });
        }

        return true;
    }

    public final void uploadRecentPackages() {
        TopicProvider topicProvider = getService(TopicProvider.class);
        AbstractResourceStore store = getModule(AbstractResourceStore.class);
        if (topicProvider != null && store != null) {
            // Resources of type ONE_DAY are reduced to their package names and passed to the topic
            // provider. Nothing is sent if either lookup returned null.
            List<ContextProvider> applist = store.queryResources(TopicType.ONE_DAY);
            List<String> packages = new ArrayList<>();
            for (ContextProvider appInfo : applist) {
                packages.add(appInfo.getPackageName());
            }
            topicProvider.setPackages(packages);
        }
    }

    public final void uploadIfNeeded() {
        PrefsStore prefsStore = getService(PrefsStore.class);
        if (prefsStore == null) {
            return;
        }

        // Packages are uploaded only while the store reports no earlier upload.
        if (prefsStore.hasUploaded()) {
            return;
        }

        uploadRecentPackages();
    }


    @Override
    public void dispatchEvent(int event) {
        taskScheduler.dispatchEvent(event);
    }

    public final void uploadIfDue() {
        PrefsStore prefStore = getService(PrefsStore.class);
        if (prefStore == null) {
            return;
        }

        long lastTime = prefStore.getLastUploadTime();
        // A last upload time of zero or less means no recorded upload, so nothing is sent.
        if (lastTime <= 0) {
            return;
        }

        final long UPLOAD_INTERVAL_DAY = 1;
        long interval = SensitivityChecker.daysBetween(lastTime, System.currentTimeMillis());
        // The gap must exceed one day: an interval of 1 skips the upload, and an interval of 2
        // triggers it.
        if (interval > UPLOAD_INTERVAL_DAY) {
            uploadRecentPackages();
        }
    }

    public final void reportAppOpen() {
        AutopilotCallback autopilotCallback = getService(AutopilotCallback.class);
        if (autopilotCallback == null) {
            return;
        }

        autopilotCallback.logEvent(
                AutopilotEvent.builder("main_app_open")
                        .build());

    }



    public static class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Cached network state, so that only changes act. An off-to-on change dispatches 1005, an
         * on-to-off change only updates the cache, and a broadcast with unchanged state is
         * ignored.
         */
        public boolean connected = false;
        /**
         * A weak reference, so the registered receiver does not keep its owner alive; once the
         * owner is collected, events are dropped.
         */
        public WeakReference<ActionModule> ownerRef;

        public ConnectivityReceiver(ActionModule owner) {
            ownerRef = new WeakReference<ActionModule>(owner);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The state check and dispatch run on the TaskScheduler executor rather than the
            // broadcast thread.
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("ConfigUpdateServiceImpl", "broadcastReceiver--------->:" +  intent.getAction());
                    if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                        boolean connected = SensitivityChecker.isNetworkConnected(context);
                        if (connected == ConnectivityReceiver.this.connected) {
                            return;
                        }

                        if (connected) {
                            ActionModule owner = ownerRef.get();
                            if (owner != null) {
                                owner.dispatchEvent(1005);
                            }
                        }

                        ConnectivityReceiver.this.connected = connected;
                    }
                }
            });
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }
    }

    @Override
    public void startMonitoring() {
        uploadIfDue();
        reportAppOpen();
        uploadIfNeeded();
        dispatchEvent(1002);

        try {
            IntentFilter connectionFilter = new IntentFilter();
            connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The cache is seeded with the current state before registering, so a broadcast
            // delivered right after registration that reports the same state causes no dispatch.
            connectivityReceiver.setConnected(SensitivityChecker.isNetworkConnected(context));
            // Any exception from registration is swallowed, so monitoring continues without
            // connectivity events.
            context.registerReceiver(connectivityReceiver, connectionFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Teardown unregisters from the lifecycle hub, calls onElapsed(-1) to stop the tasks and
        // unregister the receiver, and then calls startSync.
        moduleHub.removeListener(this);
        moduleHub.removeCallback(this);
        onElapsed(-1);
        taskScheduler.startSync();
    }

    public static class EventDispatcher implements ResourceObserver {
        /**
         * A weak reference to the service, so when the service has been collected, config events
         * are dropped.
         */
        public final WeakReference<ConfigServiceImpl> ownerRef;

        public EventDispatcher(ConfigServiceImpl owner) {
            ownerRef = new WeakReference<ConfigServiceImpl>(owner);
        }

        @Override
        public void onEvent(AdConfig6 cfg) {
            ConfigServiceImpl owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            // Every listener gathered in initModules receives the same config object, in
            // registration order.
            for (ResourceObserver listener : owner.listeners) {
                listener.onEvent(cfg);
            }
        }
    }

    @Override
    public void onElapsed(long elapsedRealtime) {
        taskScheduler.stopTasks();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example after an earlier call; that exception and any other are
        // swallowed.
        try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigUpdate(List<String> cfgNames) {
        // Changed config names are handed to the rule updater.
        ruleUpdater.update(cfgNames);
    }

    /**
     * Set in initModules and null until it succeeds.
     */
    public AppLifecycle moduleHub;
    public RemoteConfigManager taskScheduler;
    public ConnectivityReceiver connectivityReceiver;
    public RuleUpdater ruleUpdater;
    /**
     * Filled in initModules and read by EventDispatcher for every event.
     */
    public List<ResourceObserver> listeners = new ArrayList<ResourceObserver>();

}
