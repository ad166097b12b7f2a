package com.drabevik.max.core;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

/**
 * Primary tool of the home page: the CPU cooler (off by default: the CPU entry is CpuFunctionModule).
 */
public final class CpuCoolerModule implements HotToolEntry {
    public final PrimaryToolData toolData = new PrimaryToolData(ContextCompat.getDrawable(HSApplication.getContext(), R.drawable.ic_hot_tools_cpu_cooler),
            HSApplication.getContext().getString(R.string.main_function_cpu_title), null);

    @Override
    public boolean isEnabled() {
        return RemoteConfig2.getBoolean(false, "Application", "Modules", "MainPage", "PrimaryTools", getName());
    }

    @Override
    public PrimaryToolData getViewHolder() {
        return toolData;
    }

    @Override
    public String getName() {
        return "CpuCooler";
    }

    @Override
    public void show(Activity activity) {
        HotToolEntry.HotToolEntryTracker.trackClick(this, activity);
        ActivityLauncher.startPhoneCooler(activity);
    }
}
