/*
 * Abstract base for a task that runs one at a time. It opens a settings screen for a target
 * package, and subclasses then drive it from accessibility events. The lifecycle is start followed
 * by exactly one report: finish and cancel report onFailed, and stop reports onFinished. A
 * main-looper handler enforces the timeout, and the running flag makes sure each run reports to
 * its callback at most once.
 */
package com.drabevik.max.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.RequiresApi;

import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SettingTask {
    /**
     * Listener for the current run; it is cleared after it has been notified once.
     */
    public VirusScanResult callback;
    public Handler handler;
    public int timeoutSeconds;
    /**
     * Built by the subclass and rebuilt on every start, so each run begins from fresh nodes.
     */
    public List<EntryTrainer> nodeList;
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final AtomicBoolean running = new AtomicBoolean(false);
    public String targetPackage;

    public interface VirusScanResult {
        void onFailed(int errorCode, String message);

        void onFinished();
    }

    public abstract List<EntryTrainer> createNodes();

    @RequiresApi(api = 16)
    public abstract void onAccessibilityEvent(AccessibilityEvent accessibilityEvent);

    public SettingTask() {
        new AtomicBoolean(false);
        this.timeoutSeconds = 5;
        // The handler runs on the main looper. Message 1 ends the run with code 6 (timeout),
        // message 2 ends it with code 5, and any other message is consumed with no effect.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        SettingTask.this.finish(6, "Time Out");
                        return true;
                    case 2:
                        SettingTask.this.finish(5, "Can't open setting,is locked?");
                        return true;
                    default:
                        return true;
                }
            }
        });
        // createNodes runs here inside the base constructor, before any subclass field
        // initializers have run, so an implementation must not depend on its own fields.
        this.nodeList = createNodes();
        this.initialized.set(false);
    }

    public synchronized void start(String pkg, VirusScanResult callback) {
        // Only a caller that flips running from false to true starts a run. A second caller gets
        // onFailed(2, "already running") posted to a handler, so it arrives after start returns.
        if (this.running.compareAndSet(false, true)) {
            this.callback = callback;
            this.targetPackage = pkg;
            this.nodeList = createNodes();
            SettingLaunchpad.w(this.targetPackage);
            // Messages left from an earlier run are cleared before the new timeout is scheduled.
            // With the default of 5 seconds the delay is 5000 ms.
            this.handler.removeCallbacksAndMessages(null);
            // Message 1 reports a timeout if the task has not finished in time
            this.handler.sendEmptyMessageDelayed(1, this.timeoutSeconds * 1000);
        } else {
            DeviceUtils.ensureHandler(null).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try {
                            callback.onFailed(2, "already running");
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (BuildUtils.isDebug()) {
                                // In debug builds a callback exception is rethrown; otherwise it
                                // is only printed.
                                throw e;
                            }
                        }
                    }
                }
            });
        }
    }

    public void cancel() {
        finish(1, "Canceled");
    }

    /**
     * Pending messages are removed first so that a timeout cannot fire after the run ends. The
     * true-to-false flip means only the first finish or stop of a run notifies the callback, and
     * later calls do nothing.
     */
    public void finish(int resultCode, String msg) {
        this.handler.removeCallbacksAndMessages(null);
        if (this.running.compareAndSet(true, false) && this.callback != null) {
            try {
                this.callback.onFailed(resultCode, msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (BuildUtils.isDebug()) {
                    throw e;
                }
            }
            this.callback = null;
        }
    }

    public void stop() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.running.compareAndSet(true, false) && this.callback != null) {
            try {
                this.callback.onFinished();
            } catch (Exception e) {
                e.printStackTrace();
                if (BuildUtils.isDebug()) {
                    throw e;
                }
            }
            this.callback = null;
        }
    }

    public void setTimeout(int seconds) {
        // Values of 3 or less become 5, so 2 gives 5 and 4 stays 4. The new value applies from the
        // next start.
        if (seconds <= 3) {
            seconds = 5;
        }
        this.timeoutSeconds = seconds;
    }
}
