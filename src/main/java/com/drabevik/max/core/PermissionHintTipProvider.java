/*
 * Builds the hint view for the notification-access authorization page. getView reads a remote
 * switch: when it is on, it prefers the two-step hint if the device supports it, otherwise the
 * one-step hint; when it is off, it shows the simple description. Each builder stores its view in
 * hintView, which getView returns.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.permission.permissiontipview.PermissionHintTip;
import com.bridazo.test.permission.permissiontipview.PermissionHintTipOneStep;
import com.bridazo.test.permission.permissiontipview.PermissionHintTipTwoSteps;

/**
 * Provider class to decide which style to be shown on notification data authorization page.
 */
public class PermissionHintTipProvider implements ViewSupplier {
    public Context context;
    /**
     * Last view built; it is reused as-is when the switch is on but the device supports neither
     * step hint, and stays null if nothing has been built yet.
     */
    public View hintView;

    public PermissionHintTipProvider(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        //If the remote switch is on, pick the step hint supported by the device
        if (RemoteConfig.getBoolean("topic-7vg7r7dvg", "if_new_privacy", false)) {
            // Two-step support is checked first, so it takes priority over one-step.
            if (DeviceChecker.supportsTwoStepsHint()) {
                showTwoStepsHint();
            } else if (DeviceChecker.supportsOneStepHint()) {
                showOneStepHint();
            }
        } else { //otherwise, show the plain description hint.
            showSimpleHint();
        }
        return hintView;
    }

    public final void showSimpleHint() {
        // The message template receives the app name as its argument.
        String msg = context.getString(R.string.request_notification_access_permission, context.getString(R.string.app_name));
        PermissionHintTip permissionTip = new PermissionHintTip(context);
        permissionTip.setDescription(msg);
        hintView = permissionTip;
    }

    /**
     * Show a two-step hint naming the app.
     */
    public final void showTwoStepsHint() {
        String appName = context.getString(R.string.app_name);
        String stepOneHint = context.getString(R.string.permission_blue_tip_find_and_click_what, appName);
        // The "click yes" string is formatted into the step-two title and also passed on its own
        // as the step-two hint.
        String stepTwoTitle = context.getString(R.string.permission_blue_tip_click_yes_at_window
                , context.getString(R.string.permission_blue_tip_click_yes));
        String stepTwoHint = context.getString(R.string.permission_blue_tip_click_yes);

        PermissionHintTipTwoSteps permissionTipTwoSteps = new PermissionHintTipTwoSteps(context);
        permissionTipTwoSteps.setSteps(stepOneHint, appName, stepTwoTitle, stepTwoHint);
        hintView = permissionTipTwoSteps;
    }

    /**
     * Show a one-step hint naming the app.
     */
    public final void showOneStepHint() {
        String appName = context.getString(R.string.app_name);
        String stepOneTitle = context.getString(R.string.permission_blue_tip_find_app_click_to_optimize, appName);
        PermissionHintTipOneStep permissionTipOneStep = new PermissionHintTipOneStep(context);
        // The app name is passed alongside the already formatted title.
        permissionTipOneStep.setSteps(stepOneTitle, appName);
        hintView = permissionTipOneStep;
    }
}
