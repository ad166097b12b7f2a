package com.drabevik.max.core;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

/**
 * Primary tool of the home page: the memory boost.
 */
public final class PhoneBoostModule implements HotToolEntry {
    public final PrimaryToolData toolData = new PrimaryToolData(ContextCompat.getDrawable(HSApplication.getContext(), R.drawable.ic_hot_tools_power_boost),
            HSApplication.getContext().getString(R.string.phone_boost), null);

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
        return "PhoneBoost";
    }

    @Override
    public void show(Activity activity) {
        HotToolEntry.HotToolEntryTracker.trackClick(this, activity);
        ActivityLauncher.startMemoryBoost(activity);
    }
}
