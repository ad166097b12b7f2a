/*
 * Inflates a two-step guide banner, keeps the views for each step's text, the app name and the
 * permission name, and sets fixed images on the icon and close views. Every constructor runs
 * initView first, so setSteps can fill the four texts any time after construction.
 */
package com.bridazo.test.permission.permissiontipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bridazo.test.R;

public class PermissionHintTipTwoSteps extends FrameLayout {
    public TextView firstStepView;
    public TextView appNameView;
    public TextView secondStepView;
    public TextView permissionNameView;

    public PermissionHintTipTwoSteps(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PermissionHintTipTwoSteps(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PermissionHintTipTwoSteps(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The argument order, first step, app name, second step, permission name, follows the banner's
     * reading order rather than grouping the steps; callers must match it.
     */
    public void setSteps(String firstStep, String appName, String secondStep, String permissionName) {
        this.firstStepView.setText(firstStep);
        this.appNameView.setText(appName);
        this.secondStepView.setText(secondStep);
        this.permissionNameView.setText(permissionName);
    }

    public final void initView(Context context) {
        // The icon and close images are the same ones the one-step banner uses; only the layout
        // and the extra step and permission-name views differ.
        inflate(context, R.layout.layout_bottom_blue_two_guide_tip, this);
        firstStepView = findViewById(R.id.the_first_step);
        appNameView = findViewById(R.id.app_name);
        secondStepView = findViewById(R.id.the_second_step);
        permissionNameView = findViewById(R.id.permission_name);
        ImageView imageView = findViewById(R.id.app_icon);
        imageView.setImageResource(R.drawable.permission_guide_tip_app_icon);
        ImageView closeIcon = findViewById(R.id.close_icon);
        closeIcon.setImageResource(R.drawable.ic_x_white);
    }
}
