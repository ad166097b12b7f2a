/*
 * Builds the view that explains which permission to grant, choosing a layout from a remote-config
 * flag and the device type. getView runs one of four builders; each creates a tip widget, fills
 * its text from string resources, stores it in tipView, and getView then returns that field. With
 * the flag on, three device checks are tried in order and the first match wins. If none matches,
 * no builder runs and tipView keeps whatever an earlier call set, which is null on the first call.
 * With the flag off, the default tip is always built.
 */
package com.drabevik.max.core;

import android.content.Context;
import android.view.View;

import com.bridazo.test.R;

import com.bridazo.test.permission.permissiontipview.PermissionHintTip;
import com.bridazo.test.permission.permissiontipview.PermissionHintTipOneStep;
import com.bridazo.test.permission.permissiontipview.PermissionHintTipTwoSteps;

public class PermissionTipViewProvider implements ViewSupplier {

    public Context context;

    public View tipView;

    public PermissionTipViewProvider(Context context) {
        this.context = context;

    }

    @Override
    public View getView() {
        // An absent key reads as false, which leads to the default tip.
        if (RemoteConfig.getBoolean("topic-7vg7r7dvg", "if_new_privacy", false)) {
            if (DeviceChecker.isOverlayGuideDevice()) {
                showOverlayTip();
            } else if (DeviceChecker.isVivo()) {
                showFloatWindowTip();
            } else if(DeviceChecker.isAllowUponOthersDevice()){
                showAllowOthersTip();
            }
        } else {
            showDefaultTip();
        }
        return tipView;
    }

    /**
     * One-step tip: the first text puts the setting name inside the "open what" template, and the
     * second text is the bare setting name.
     */
    public final void showAllowOthersTip() {
        String stepText1 = context.getString(com.bridazo.test.R.string.permission_blue_tip_open_what, context.getString(com.bridazo.test.R.string.permission_blue_tip_open_allow_upon_others));
        String stepText2 = context.getString(com.bridazo.test.R.string.permission_blue_tip_open_allow_upon_others);
        PermissionHintTipOneStep permissionHintTipOneStep = new PermissionHintTipOneStep(context);
        permissionHintTipOneStep.setSteps(stepText1, stepText2);
        tipView = permissionHintTipOneStep;

    }

    /**
     * Same shape as the one-step tip above, but it names the float-window setting.
     */
    public final void showFloatWindowTip() {
        String stepText1 = context.getString(com.bridazo.test.R.string.permission_blue_tip_open_what, context.getString(com.bridazo.test.R.string.permission_blue_tip_open_allow_float_window));
        String stepText2 = context.getString(com.bridazo.test.R.string.permission_blue_tip_open_allow_float_window);
        PermissionHintTipOneStep permissionHintTipOneStep = new PermissionHintTipOneStep(context);
        permissionHintTipOneStep.setSteps(stepText1, stepText2);
        tipView = permissionHintTipOneStep;

    }

    /**
     * Two-step tip: first find the app by its name, then open the overlay setting; the app name is
     * also passed on its own alongside the step texts.
     */
    public final void showOverlayTip() {
        String appName = context.getString(R.string.app_name);
        String stepText1 = context.getString(com.bridazo.test.R.string.permission_blue_tip_find_and_click_what, appName);
        String stepText2 = context.getString(com.bridazo.test.R.string.permission_blue_tip_open_what, context.getString(com.bridazo.test.R.string.permission_blue_tip_open_allow_overlay));
        String stepText3 = context.getString(com.bridazo.test.R.string.permission_blue_tip_open_allow_overlay);
        PermissionHintTipTwoSteps permissionHintTipTwoSteps = new PermissionHintTipTwoSteps(context);
        permissionHintTipTwoSteps.setSteps(stepText1, appName, stepText2, stepText3);
        tipView = permissionHintTipTwoSteps;

    }

    public final void showDefaultTip() {
        String permissionDescription;
        // The same device check that picks the float-window tip selects a dedicated description
        // here; every other device gets the generic template filled with the app name.
        if (DeviceChecker.isVivo()) {
            permissionDescription = context.getString(com.bridazo.test.R.string.permission_guide_description_vivo_float_view);
        } else {
            permissionDescription = context.getString(com.bridazo.test.R.string.junk_float_permission, context.getString(R.string.app_name));
        }
        PermissionHintTip permissionHintTip = new PermissionHintTip(context);
        permissionHintTip.setDescription(permissionDescription);
        tipView = permissionHintTip;

    }
}
