package com.drabevik.max.core;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

/**
 * Primary tool of the home page: the battery saver.
 */
public final class BatterySaveModule implements HotToolEntry {
    public final PrimaryToolData toolData = new PrimaryToolData(ContextCompat.getDrawable(HSApplication.getContext(), R.drawable.ic_hot_tools_battery_saver),
            HSApplication.getContext().getString(R.string.main_function_battery_title), null);

    @Override
    public boolean isEnabled() {
        return RemoteConfig2.getBoolean(true, "Application", "Modules", "MainPage", "PrimaryTools", getName());
    }

    @Override
    public PrimaryToolData getViewHolder() {
        return toolData;
    }

    @Override
    public String getName() {
        return "BatterySaver";
    }

    @Override
    public void show(Activity activity) {
        HotToolEntry.HotToolEntryTracker.trackClick(this, activity);
        ActivityLauncher.startBatterySaver(activity);
    }
}
