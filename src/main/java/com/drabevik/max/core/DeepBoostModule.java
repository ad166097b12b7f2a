package com.drabevik.max.core;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;
import android.content.Intent;
import com.bridazo.test.module.memoryboost.powerboost.PowerBoostScanActivity;

/**
 * Primary tool of the home page: the power (deep) boost.
 */
public final class DeepBoostModule implements HotToolEntry {
    public final PrimaryToolData toolData = new PrimaryToolData(ContextCompat.getDrawable(HSApplication.getContext(), R.drawable.ic_hot_tools_power_boost),
            HSApplication.getContext().getString(R.string.main_function_power_boost_title), null);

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
        return "DeepBoost";
    }

    @Override
    public void show(Activity activity) {
        HotToolEntry.HotToolEntryTracker.trackClick(this, activity);
        activity.startActivity(new Intent(activity, PowerBoostScanActivity.class));
    }
}
