/*
 * Drives a manual force-stop of one package from incoming accessibility events. startProcess
 * guards against a second concurrent run, stores the target and callback, resets stage, and queues
 * delayed message 1. processEvent then reacts to each event. If another app's window is in front,
 * it relaunches the target's settings detail page through LaunchpadActivity and arms message 2,
 * which suppresses further relaunches until it fires. Otherwise, on the app details screen an
 * AppDetailsStep moves stage to 1, and a following AlertDialog handled by AlertDialogStep calls
 * finish().
 */
package com.tormerio.device.clean.accessibility.task.forcestop;

import android.content.Intent;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.accessibility.agent.LaunchpadActivity;
import com.drabevik.max.cn.AccStep;
import com.drabevik.max.cn.AccTaskProcessor;
import com.drabevik.max.cn.AlertDialogStep;
import com.drabevik.max.cn.AppDetailsStep;
import com.drabevik.max.cn.DebugLogger;
import com.drabevik.max.cn.HandlerHelper;

import java.util.ArrayList;
import java.util.List;

public class ManualForceStopProcessor extends AccTaskProcessor {
    /**
     * 0 until AppDetailsStep succeeds, then 1. Dialog events are acted on only at stage 1, so a
     * dialog shown before the details step is ignored.
     */
    private int stage = 0;

    @Override
    public void processEvent(AccessibilityEvent event) {
        // An event from settings or from this app removes pending message 2, so the next event
        // from a foreign app relaunches the detail page at once.
        if (event.getPackageName() != null && !event.getPackageName().equals("com.android.settings")
                && !event.getPackageName().equals(HSApplication.getContext().getPackageName()) && !handler.hasMessages(2)) {
            // Another app is in front: reopen the settings detail page of the target app
            DebugLogger.log("libDevice", "ManualForceStopProcessor processEvent startSetting");
            Intent intent = new Intent(new Intent(HSApplication.getContext(), LaunchpadActivity.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setAction("action_start_setting_detail");
            intent.putExtra("START_SETTING_DETAIL_APP_PACKAGE_NAME", packageName);
            HSApplication.getContext().startActivity(intent);
            // The relaunch window lasts timeoutSeconds * 1000 ms, for example 10 s gives 10000 ms.
            // Foreign-app events in that window neither relaunch nor reach the steps below.
            handler.sendEmptyMessageDelayed(2, timeoutSeconds * 1000);
            return;
        } else {
            handler.removeMessages(2);
        }

        {
            AccStep step = null;

            // Each matching event builds a fresh step, so no step state carries over between
            // events. Success is decided per event.
            if (event.getClassName() != null && event.getClassName().toString().endsWith("InstalledAppDetailsTop") ){
                step = new AppDetailsStep();
                step.process(event, packageName);
                if (step.isSucceeded()) { stage = 1; }
            }

            if (event.getClassName() != null && event.getClassName().toString().endsWith("AlertDialog") && stage == 1) {
                step = new AlertDialogStep();
                step.process(event, packageName);
                if (step.isSucceeded()) { finish(); }
            }
        }
    }

    @Override
    public List<AccStep> createSteps() {
        return new ArrayList<>();
    }

    @Override
    public synchronized void startProcess(String packageName, AccTaskProcessor.ProcessCallback callback) {
        // A second call while running does not touch the current run and only posts error code 2
        // to its own callback. In debug builds an exception thrown by that callback is rethrown on
        // the handler.
        if (!running.compareAndSet(false, true)) {
            HandlerHelper.getValidHandler((Handler) null).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        try { callback.onError(2, "already running"); }
                        catch (Exception e) { e.printStackTrace(); if (DebugLogger.isDebugging()) { throw e; }}
                    }
                }
            });
            return;
        }
        this.packageName = packageName;
        this.callback = callback;
        stage = 0;
        // Clears any leftover message 2 and timeout from an earlier run before queuing the new
        // message 1.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, timeoutSeconds * 1000);
    }

    public @interface ACC_EVENT_MODE {}

}
