/*
 * Sidebar entry for the authority center screen: it supplies a title, description, icon and button
 * label, and its click handler opens AuthorityCenterActivity from the host activity. The button
 * label switches between two strings depending on ExperimentConfig.isPermissionCenterLookOver.
 */
package com.drabevik.max.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;

public final class PermissionCenterItem extends SideBarItem {
    public PermissionCenterItem(Activity activity) {
        super(activity);
    }

    /**
     * Static accessor through which the anonymous click listener reaches the activity held by the
     * enclosing item.
     */
    public static final Activity activityOf(PermissionCenterItem item) {
        return item.getActivity();
    }

    @Override
    public String getButtonText() {
        return ResourceStrings.getString(ExperimentConfig.isPermissionCenterLookOver() ? com.bridazo.test.R.string.main_function_permission_action_look_over : com.bridazo.test.R.string.main_function_permission_action);
    }

    @Override
    public String getDescription() {
        return ResourceStrings.getString(com.bridazo.test.R.string.main_function_permission_desc);
    }

    @Override
    public View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(activityOf(PermissionCenterItem.this), AuthorityCenterActivity.class);
                // CLEAR_TOP together with SINGLE_TOP makes an already running instance of the
                // screen receive the intent instead of a second copy being stacked above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activityOf(PermissionCenterItem.this).startActivity(intent);
            }
        };
    }

    @Override
    public String getFunctionName() {
        // A fixed identifier, not a localized string like the other texts.
        return "AuthorityCenter";
    }

    @Override
    public int getIconRes() {
        return com.bridazo.test.R.drawable.ic_main_tool_permission_center;
    }

    @Override
    public String getTitle() {
        return ResourceStrings.getString(com.bridazo.test.R.string.main_function_permission_title);
    }
}
