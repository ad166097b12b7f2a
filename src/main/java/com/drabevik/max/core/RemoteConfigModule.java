/*
 * Builds an EventUploadManager from one sibling module and four services, then forwards lifecycle
 * calls to it. Release ends its session, setEnabled reports initial completion, and start
 * unregisters its listeners. module is assigned only when init returns true, so onRelease,
 * setEnabled and start depend on a successful init.
 */
package com.drabevik.max.core;

public class RemoteConfigModule extends BaseModule {
    public EventUploadManager module;

    @Override
    public void onRelease() {
        module.onSessionEnd();
    }

    @Override
    public boolean init() {
        // Returns false at the first missing dependency and leaves module unassigned.
        AppEventSource appEvents = getModule(AppEventSource.class);
        if (appEvents == null) {
            return false;
        }

        AppLifecycle lifecycle = getService(AppLifecycle.class);
        if (lifecycle == null) {
            return false;
        }

        AppConfigSource configSource = getService(AppConfigSource.class);
        if (configSource == null) {
            return false;
        }

        IdProvider idProvider = getService(IdProvider.class);
        if (idProvider == null) {
            return false;
        }

        PreferenceStore2 preferences = getService(PreferenceStore2.class);
        if (preferences == null) {
            return false;
        }

        module = new EventUploadManager(context, appEvents, lifecycle, configSource, idProvider, preferences);
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        module.onInitialCompleted(enabled);
    }

    @Override
    public void start() {
        module.unregisterListeners();
    }
}
