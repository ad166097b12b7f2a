/*
 * Inflates a one-step guide banner, keeps the step-text and app-name views, and puts fixed images
 * on the icon and close views. Every constructor runs initView, so setSteps can fill the texts at
 * any time after construction.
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

public class PermissionHintTipOneStep extends FrameLayout {
    public TextView firstStepView;
    public TextView appNameView;

    public PermissionHintTipOneStep(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PermissionHintTipOneStep(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PermissionHintTipOneStep(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Overwrites only the two texts; the images stay as initView set them.
     */
    public void setSteps(String firstStep, String appName) {
        this.firstStepView.setText(firstStep);
        this.appNameView.setText(appName);
    }

    public final void initView(Context context) {
        // Both the app-icon and close ImageViews are found by id in the inflated layout; the close
        // image is a white X drawable.
        inflate(context, R.layout.layout_bottom_blue_one_guide_tip, this);
        firstStepView = findViewById(R.id.the_first_step);
        appNameView = findViewById(R.id.app_name);
        ImageView imageView = findViewById(R.id.app_icon);
        imageView.setImageResource(R.drawable.permission_guide_tip_app_icon);
        ImageView closeIcon = findViewById(R.id.close_icon);
        closeIcon.setImageResource(R.drawable.ic_x_white);
    }
}
