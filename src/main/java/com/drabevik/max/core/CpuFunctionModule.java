/*
 * Entry for the CPU tool, always enabled. It serves one card built at construction and, on show,
 * records the click with the entry tracker and four analytics calls before opening the CPU screen.
 */
package com.drabevik.max.core;

import android.app.Activity;

import kotlin.jvm.internal.Intrinsics;

public final class CpuFunctionModule implements HotToolEntry {

    /**
     * The status is read once here, so the card keeps the value from when the module was
     * constructed.
     */
    public final PrimaryToolData moduleCard = new PrimaryToolData(new CpuStatusProvider().getStatus(), ColorUtils.getString(com.bridazo.test.R.string.main_function_cpu_title),
            new CpuReminderProvider());

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return "CPU";
    }

    @Override
    public void show(Activity activity) {
        // Throws NullPointerException for a null activity, before any logging or launch happens.
        Intrinsics.checkNotNullParameter(activity, "activity");
        HotToolEntry.HotToolEntryTracker.trackClick(this, activity);
        AnalyticsLogger.logEvent("Main_CPU_Clicked");
        Analytics.logEvent("main_cpu_click");
        Analytics.logTopicEvent("topic-7wikx2ctw", "main_cpu_clicked");
        Analytics.logTopicEvent("topic-7rtzek6qk", "main_cpu_clicked");
        ActivityLauncher.startCpuActivity(activity);
    }

    @Override
    public PrimaryToolData getViewHolder() {
        return moduleCard;
    }
}
