/*
 * Inflates a three-step guide banner, keeps the three step-text views and the app-name view, and
 * puts fixed images on the icon and close views. Every constructor runs initView before returning,
 * so setSteps can fill the four texts at any point after construction.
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

public class PermissionHintTipThreeSteps extends FrameLayout {
    public TextView firstStepView;
    public TextView secondStepView;
    public TextView thirdStepView;
    public TextView appNameView;

    public PermissionHintTipThreeSteps(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PermissionHintTipThreeSteps(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PermissionHintTipThreeSteps(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets each text view from its matching argument in order; passing the same string twice
     * simply repeats it.
     */
    public void setSteps(String firstStep, String secondStep, String thirdStep, String appName) {
        this.firstStepView.setText(firstStep);
        this.secondStepView.setText(secondStep);
        this.thirdStepView.setText(thirdStep);
        this.appNameView.setText(appName);
    }

    public final void initView(Context context) {
        inflate(context, R.layout.layout_bottom_blue_three_guide_tip, this);
        firstStepView = findViewById(R.id.the_first_step);
        secondStepView = findViewById(R.id.the_second_step);
        thirdStepView = findViewById(R.id.the_third_step);
        appNameView = findViewById(R.id.app_name);
        ImageView imageView = findViewById(R.id.app_icon);
        imageView.setImageResource(R.drawable.ic_permission_guide_tip_arrow);
        ImageView closeIcon = findViewById(R.id.close_icon);
        closeIcon.setImageResource(R.drawable.ic_svg_i_know_text);
    }
}
