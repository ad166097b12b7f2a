package com.drabevik.max.core;

import com.bridazo.test.R;
import com.bridazo.test.module.cpucooler.CpuContentProvider;
import com.tormerio.app.framework.HSApplication;

/**
 * Reminder of the CPU tool: shown while the CPU has not been cooled for two minutes and the
 * main-page remind rules (PreScanReminder, which answers true when a reminder is held back) let
 * it through.
 */
public final class CpuReminderProvider implements ToolScanner {
    @Override
    public String getName() {
        return "CPU";
    }

    @Override
    public boolean shouldShowReminder() {
        return System.currentTimeMillis() - CpuContentProvider.getLastCoolTime() >= 2 * 60 * 1000
                && !PreScanReminder.isReminderSuppressed(getName());
    }

    @Override
    public String getReminderText() {
        return HSApplication.getContext().getString(R.string.main_primary_tool_reminder_cpu);
    }
}
