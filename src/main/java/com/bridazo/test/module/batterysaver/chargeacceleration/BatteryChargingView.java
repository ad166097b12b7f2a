/*
 * Inflates a battery graphic and resizes its body image to show charge. setVolumeBody sets the
 * body height in dp from a percentage, and playChargingAnimation grows it from whatever height is
 * current. Call setVolumeBody first, because until then the height comes from the layout and may
 * be the negative MATCH_PARENT or WRAP_CONTENT constant, not a pixel size.
 */
package com.bridazo.test.module.batterysaver.chargeacceleration;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridazo.test.R;

public class BatteryChargingView extends ConstraintLayout{
    public ImageView bodyView;

    public BatteryChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BatteryChargingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.battery_charge_acceleration_view, this, true);
        bodyView = view.findViewById(R.id.volume_body);
    }

    public void playChargingAnimation(){
        ViewGroup.LayoutParams layoutParams = bodyView.getLayoutParams();
        int curHeight =  layoutParams.height;
        // The height climbs by 80 pixels over 2 s, so a body at 150 px ends at 230 px. Each frame
        // writes to the same params object and sets it again, which requests a new layout.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(curHeight, curHeight + 80);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int animateValue = (int) animation.getAnimatedValue();
                                                layoutParams.height = animateValue;
                                                bodyView.setLayoutParams(layoutParams);
                                            }
                                        });
        valueAnimator.start();
    }

    public void setVolumeBody(int batteryVolume){
        ViewGroup.LayoutParams layoutParams = bodyView.getLayoutParams();
        // One percent maps to one dp, so 60 percent on a screen with density 2 gives 120 px.
        layoutParams.height = dpToPx(batteryVolume);
        bodyView.setLayoutParams(layoutParams);
    }

    public final int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dp at
        // density 1.5 is 16.5 + 0.5, which gives 17.
        return (int) (dp * scale + 0.5f);
    }
}
