/*
 * Describes the run-in-background entry of the authority center: its icons, texts, permission key
 * and settings action. isAvailable shows the entry only when the device supports at least one of
 * the guide, background or battery settings and remote config enables it. handleClick either shows
 * a three-step tip dialog, whose close icon then leads on to the settings, or opens the settings
 * directly. jumpToPermissionSettings marks this item as current on the activity and shows the
 * guide 200 ms later. updateStatus refreshes the inherited granted flag from the settings action.
 */
package com.drabevik.max.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bridazo.test.R;
import com.bridazo.test.module.authoritycenter.AuthorityCenterActivity;
import com.bridazo.test.permission.permissiontipview.PermissionHintTipThreeSteps;

public class BackgroundRunPermission extends PermissionItem {

    /**
     * Static bridge that the close-icon listener uses to reach jumpToPermissionSettings.
     */
    public static void navigateToSettings(BackgroundRunPermission permission, AuthorityCenterActivity activity) {
        permission.jumpToPermissionSettings(activity);
    }

    @Override
    public int getIconRes() {
        return com.bridazo.test.R.drawable.svg_authority_center_run_background;
    }

    @Override
    public String getPermissionKey() {
        return "BackgroundRun";
    }

    @Override
    public int getDialogImageRes() {
        return com.bridazo.test.R.drawable.png_dialog_run_background;
    }

    @Override
    public int getGreyIconRes() {
        return com.bridazo.test.R.drawable.svg_authority_center_run_background_grey;
    }

    @Override
    public boolean isAvailable() {
        // The item is hidden only when all three device checks fail. If any one is supported, the
        // remote switch keyed by getPermissionKey decides, and it defaults to off.
        if (!DeviceChecker.isGuideSupported() && !DeviceChecker.isBackgroundSettingSupported() && !DeviceChecker.isBatterySettingSupported()) {
            return false;
        }
        return RemoteConfig2.getBoolean(false, "Application","Modules", "PermissionsCenter", getPermissionKey(), "Enable");
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(com.bridazo.test.R.string.authority_center_title_run_in_background);
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(com.bridazo.test.R.string.authority_center_description_run_in_background);
    }

    @Override
    public String getSettingsAction() {
        return "IGNORE_BATTERY_OPTIMIZATION_SETTINGS";
    }

    @Override
    public void handleClick(final AuthorityCenterActivity activity) {
        // The tip path needs both the remote flag, which defaults to false, and guide support. In
        // every other case the settings open directly.
        boolean isOnline = RemoteConfig.getBoolean("topic-7vg7r7dvg", "if_new_privacy", false);

        if (isOnline && DeviceChecker.isGuideSupported()) {
            showThreeStepTip(activity);
        } else {
            jumpToPermissionSettings(activity);
        }
    }

    public final void showThreeStepTip(final AuthorityCenterActivity activity) {
        final PermissionHintTipThreeSteps permissionHintTip = new PermissionHintTipThreeSteps(activity);
        String content1 = activity.getString(com.bridazo.test.R.string.permission_blue_tip_click_top_switch);
        // The second step has the app name formatted in. The third step embeds
        // rightIconDescription, which is also passed to setSteps on its own.
        String content2 = activity.getString(com.bridazo.test.R.string.permission_blue_tip_find_and_click_what, activity.getString(R.string.app_name));
        String rightIconDescription = activity.getString(com.bridazo.test.R.string.permission_blue_tip_not_optimize);
        String content3 = activity.getString(com.bridazo.test.R.string.permission_blue_tip_choose_not_optimize, rightIconDescription);
        permissionHintTip.setSteps(content1, content2, content3, rightIconDescription);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(permissionHintTip);
        // The transparent window background leaves only the tip view's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(com.bridazo.test.R.color.transparent_background);
        dialog.show();
        ImageView closeIcon = permissionHintTip.findViewById(R.id.close_icon);
        // Tapping this icon dismisses the dialog and then opens the settings. Closing the dialog
        // any other way, such as with the back key, does not open them.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BackgroundRunPermission.navigateToSettings(BackgroundRunPermission.this, activity);
            }
        });
    }

    @Override
    public void updateStatus() {
        // granted is the field inherited from PermissionItem, set from the state reported for the
        // settings action.
        granted = ExperimentConfig.isGranted(getSettingsAction());
        // status text, built but not logged
        String statusString = "\u7535\u6c60\u4f18\u5316 " + granted + " ops status "
                + PermissionChecker2.getOpsStatus(getSettingsAction());
    }

    public final void jumpToPermissionSettings(final AuthorityCenterActivity context) {
        // Only when the settings screen actually opens does this record the item on the activity
        // and schedule the guide. When openSettings returns false, nothing happens.
        if (PermissionChecker2.openSettings(context, getSettingsAction())) {
            context.setCurrentItem(this);
            // The guide is posted 200 ms after the settings open, on the calling thread's looper,
            // which that thread must have.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExperimentConfig.showGuide(context, getSettingsAction());
                }
            }, 200);
            StringBuilder statusReport = new StringBuilder("jump permission name: ").append(getSettingsAction()).append(", success");
            String statusString = statusReport.toString();
        }
    }

}
