/*
 * Drives a settings-screen automation from accessibility events for the package in targetPackage.
 * Each allowed event passes through an ordered chain of node handlers, a data-clearing step and
 * then a cache-clearing step, and the task stops once every handler reports it may proceed. Events
 * from a package other than the system settings app or this app arm a delayed message 2 instead of
 * being handled, and a later event that gets past that check cancels it.
 */
package com.drabevik.max.core;

import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.RequiresApi;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.accessibility.task.SettingLaunchpad;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityTaskHandler extends SettingTask {

    /**
     * Order matters, because onAccessibilityEvent walks this list front to back and halts at the
     * first handler whose shouldProceed is false, so the data step gates the cache step.
     */
    @Override
    public List<AccessibilityHelper> createNodes() {
        List<AccessibilityHelper> actions = new ArrayList<>();
        actions.add(new ClearDataNodeFinder());
        actions.add(new ClearCacheNodeFinder());
        return actions;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public synchronized void onAccessibilityEvent(AccessibilityEvent event) {


        // When running is false, no handler sees the event.
        if (!running.get()) {
            SettingLaunchpad.a();
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            finish(9, "VERSION.SDK_INT:" + Build.VERSION.SDK_INT + " not support accessibility action");
            return;
        }


        // A non-empty foreign package name with no message 2 pending schedules message 2 for 5000
        // ms and returns. An empty package name, or a foreign one while message 2 is already
        // pending, falls through to the handlers.
        if (!TextUtils.isEmpty(event.getPackageName()) && !event.getPackageName().equals("com.android.settings")
                && !event.getPackageName().equals(HSApplication.getContext().getPackageName()) && !handler.hasMessages(2)) {
            SettingLaunchpad.w(targetPackage);
            handler.sendEmptyMessageDelayed(2, 5000);
            return;
        }

        // Every event that reaches this point cancels message 2, so it fires only if 5 s pass
        // without such an event.
        handler.removeMessages(2);
        boolean hasNext = true;
        // hasNext starts true, so an empty nodeList stops the task at once; otherwise a handler
        // sees the event only if every earlier one returned true from shouldProceed.
        for (AccessibilityHelper nodeHelper : nodeList) {
            if (!hasNext) {
                break;
            }
            nodeHelper.handleEvent(event, targetPackage);
            hasNext = nodeHelper.shouldProceed();
        }

        if (hasNext) {
            stop();
        }
    }
}
