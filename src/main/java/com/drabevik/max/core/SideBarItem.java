package com.drabevik.max.core;

import android.app.Activity;
import android.view.View;

/**
 * A side bar entry of a function: icon, title, description and an action button, shown in the
 * activity that hosts the bar.
 */
public abstract class SideBarItem {

    private final Activity activity;

    public SideBarItem(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getButtonText();

    public abstract int getIconRes();

    public abstract String getFunctionName();

    public abstract View.OnClickListener getClickListener();
}
