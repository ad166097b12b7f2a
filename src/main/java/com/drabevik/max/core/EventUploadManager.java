package com.drabevik.max.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.List;

/**
 * Batches pending events and submits them on storage, lifecycle, session and init triggers.
 * Surface and normal events are uploaded separately.
 */
public final class EventUploadManager implements EventStore.Listener, AutopilotSubmitter.SubmitCallback, TimeCallback {
    public final Handler handler;
    public final UploadManager uploadManager;

    @NonNull
    public final EventStore eventManager;

    @NonNull
    public final LifecycleManager lifecycleManager;

    @NonNull
    public final AppState appState;
    public final AutopilotSubmitter eventDispatcher;

    @NonNull
    public final Context context;

    public EventUploadManager(@NonNull final Context context,
                              @NonNull EventStore eventManager,
                              @NonNull LifecycleManager lifecycleManager,
                              @NonNull ConfigManager configManager,
                              @NonNull InfoProvider infoProvider,
                              @NonNull AppState appState) {
        this.context = context;
        this.eventManager = eventManager;
        this.appState = appState;

        this.lifecycleManager = lifecycleManager;
        this.lifecycleManager.addCallback(this);

        this.eventManager.addListener(this);
        this.uploadManager = new UploadManager(context, eventManager, configManager, infoProvider);

        eventDispatcher = new AutopilotSubmitter(context);
        eventDispatcher.setListener(this);

        // The no-argument Handler binds to the constructing thread's Looper, so this must be built
        // on a thread that has one.
        handler = new Handler();

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                runSdkInitEvents();
            }
        });
    }

    @Override
    public void onEventSaved(AutopilotEvent autoPilotEvent) {
        final boolean isSurface = autoPilotEvent.isSurfaceEvent();
        int count = eventManager.countPending(isSurface, uploadManager.getLastUploadedId(isSurface));
        // Twenty or more events pending after the last uploaded id trigger an immediate upload.
        // Otherwise a normal event with an unrun one-time task schedules the delayed one.
        if (count >= 20) {
            postEvent("storage_20", isSurface);
        } else if (!isSurface && hasOneTimeEvent(autoPilotEvent)) {
            postEvent("one_time", false);
        }
    }


    public final void postEvent(final String trigger, final boolean isSurface) {
        // Every normal trigger cancels a pending delayed one_time run. A new one_time restarts the 200 ms
        // delay, so a burst of one-time events collapses into one upload.
        if (!isSurface) {
            handler.removeCallbacksAndMessages(null);
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<EventBatch> uploadList = uploadManager.createBatches(isSurface, trigger);
                for (EventBatch ev : uploadList) {
                    eventDispatcher.submit(ev);
                }
            }
        };

        // Triggers other than one_time upload synchronously on the caller's thread.
        if (!"one_time".equals(trigger)) {
            runnable.run();
        } else {
            handler.postDelayed(runnable, 200);
        }
    }

    public final void runSdkInitEvents() {
        postEvent("sdk_init", false);
        postEvent("sdk_init", true);
    }


    @Override
    public void onTimeChanged(long timemills) {
        {
            // Normal events upload here only when enabled. Surface events always do.
            if (appState.isNormalUploadEnabled()) {
                postEvent("enter_bg", false);
            }

            postEvent("enter_bg", true);

        }
    }


    public void onSessionEnd() {
        postEvent("session_end", false);
    }


    @Override
    public void onResult(EventBatch ev, boolean success) {
        if (success && SensitivityChecker.isDebugEnabled(context)) {
            Iterator iterator = ev.getEvents().iterator();
            while (iterator.hasNext()) {
                LogUtils.d("EventUploader ", "success - " + ((AutopilotEvent) iterator.next()).toJson().toString());
            }
        }
        uploadManager.handleResult(ev, success);
    }


    public void unregisterListeners() {
        {
            lifecycleManager.removeCallback(this);
        }
        eventManager.removeListener(this);
    }


    public void onInitialCompleted(boolean isFirst) {
        // isFirst is used as the surface flag, choosing which queue is uploaded.
        postEvent("initial_completed", isFirst);
    }


    /**
     * True if any task has the one_time trigger, a non-empty action, and an action that
     * OneTimeActionStore has not marked as run. An empty task list gives false.
     */
    public final boolean hasOneTimeEvent(AutopilotEvent event) {
        List<EventTask> tasks = event.getTasks();
        if (tasks.size() <= 0) {
            return false;
        }

        for (EventTask task : tasks) {
            String trigger = task.getTrigger();
            String action = task.getAction();

            if ("one_time".equals(trigger) && !TextUtils.isEmpty(action)
                    && !OneTimeActionStore.hasRun(action)) {
                return true;
            }
        }

        return false;
    }

}
