package com.drabevik.max.core;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;

/**
 * Primary tool of the home page: the app manager.
 */
public final class AppManagerModule implements HotToolEntry {
    public final PrimaryToolData toolData = new PrimaryToolData(ContextCompat.getDrawable(HSApplication.getContext(), R.drawable.ic_hot_tools_app_manager),
            HSApplication.getContext().getString(R.string.main_hot_tools_app_manager_title), null);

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
        return "AppManager";
    }

    @Override
    public void show(Activity activity) {
        HotToolEntry.HotToolEntryTracker.trackClick(this, activity);
        ActivityLauncher.startAppManager(activity);
    }
}
