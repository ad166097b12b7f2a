package com.tormerio.device.clean.accessibility;

import android.os.Handler;

import com.drabevik.max.cn.AccTask;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.HandlerHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "WeakerAccess"})
public class HSAccTaskManager {

    // At most one task at a time. stop() clears it so the next start builds a fresh one.
    private AccTask task;

    static class SingletonHolder {
        private static final HSAccTaskManager INSTANCE = new HSAccTaskManager();
    }

    private HSAccTaskManager() {
    }

    public static HSAccTaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // targets must be non-null, since its size is logged. Modes: 1 forced, 2 normal, 3 clean.
    private void startAction(final int mode, List<String> targets, final int priority, final TaskCallback callback, Handler handler) {
        DebugLogger.log("libDevice", "start action:" + mode + " list size =  " + targets.size());

        // A running task is never replaced. The new request fails with code 2, naming the running
        // task id, and the failure is posted to the requested handler.
        if (task != null && task.isRunning()) {
            final int runningTaskId = task.getTaskId();

            HandlerHelper.getValidHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(2, "Accessibility Task is Running:" + runningTaskId);
                    }
                }
            });
            return;
        }


        task = new AccTask();
        task.start(mode, targets, priority, callback, handler);
    }

    // Cancels the current task, if any. A later start is then accepted.
    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessibilityActionMode {}

    /**
     * Starts a task that closes the given apps.
     * @param closeList List to close.
     * @param priority The priority of the apps set to be closed.
     * @param callback Call back progress, failure, end and other information.
     * @param handler Callback Handler, may be null.
     */
    public void startForcedTask(List<String> closeList, final int priority, final TaskCallback callback, Handler handler) {
        startAction(1, closeList, priority, callback, handler);
    }

    // Forced task with priority 5 and no handler.
    public void startForcedDefaultTask(List<String> targets, final TaskCallback callback) {
        startForcedTask(targets, 5, callback, null);
    }

    /**
     * Starts a clean task with an empty target list.
     * @param callback Call back progress, failure, end and other information.
     */
    public void startCleanTask(final TaskCallback callback) {
        // Mode 3 with an empty list and priority 2.
        startAction(3, new ArrayList<String>(), 2, callback, null);
    }

    /**
     * Starts a task that closes the given apps.
     * @param targets List to close.
     * @param priority The priority of the apps set to be closed.
     * @param callback Call back progress, failure, end and other information.
     * @param handler Callback Handler, may be null.
     */
    public void startTask(List<String> targets, final int priority, final TaskCallback callback, Handler handler) {
        startAction(2, targets, priority, callback, handler);
    }
    // Normal task with priority 5 and no handler.
    public void startDefaultTask(List<String> targets, final TaskCallback callback) {
        startTask(targets, 5, callback, null);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface FailCode {}

    public interface TaskCallback {
        /**
         * Called when the task starts.
         */
        void onStart();
        /**
         * Progress of the running task.
         *
         * @param progress Current progress.
         * @param count    Total count.
         * @param message  Progress message.
         */
        void onProgress(int progress, int count, String message);

        /**
         * Called when the task ends.
         */
        void onFinish();

        /**
         * Error callback.
         *
         * @param code    Error type.
         * @param message Error message, development and debugging.
         */
        void onError(@FailCode int code, String message);
    }
}
