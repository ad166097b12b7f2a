package com.drabevik.max.core;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.tormerio.app.framework.HSApplication;
import android.content.Intent;
import com.bridazo.test.module.onetapboost.OneTapBoostActivity;

/**
 * Primary tool of the home page: the one-tap boost (off by default, the memory boost holds its slot).
 */
public final class OneTapBoostModule implements HotToolEntry {
    public final PrimaryToolData toolData = new PrimaryToolData(ContextCompat.getDrawable(HSApplication.getContext(), R.drawable.one_tap_boost_icon_blue),
            HSApplication.getContext().getString(R.string.onetapboost_shortcut_label), null);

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
        return "OneTapBoost";
    }

    @Override
    public void show(Activity activity) {
        HotToolEntry.HotToolEntryTracker.trackClick(this, activity);
        activity.startActivity(new Intent(activity, OneTapBoostActivity.class));
    }
}
