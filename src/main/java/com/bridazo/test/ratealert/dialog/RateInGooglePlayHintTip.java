/*
 * Shows an overlay strip anchored to the bottom of the screen, with an arrow that moves and fades
 * in a loop. The view inflates its layout, then on the arrow's first layout pass starts two
 * infinite 1280 ms animators together: one moves the arrow's y from tipOffset to 0, the other
 * drives a fade-in and fade-out. show() adds the view to the window manager as its own window and
 * dismisses it on tap; dismiss() cancels both animators and removes the window.
 */
package com.bridazo.test.ratealert.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.core.DimensionUtils;
import com.bridazo.test.R;

public class RateInGooglePlayHintTip extends RelativeLayout {

    private ImageView guideArrow;
    private ObjectAnimator arrowAnimator;
    private ValueAnimator alphaAnimator;
    private WindowManager windowManager;
    /**
     * 39 dp converted to pixels, the y position where each cycle of the arrow starts.
     */
    private static final int tipOffset = DimensionUtils.dpToPx(39);

    public RateInGooglePlayHintTip(Context context) {
        super(context);
        // The window manager comes from the application context, not the constructor's context, so
        // show and dismiss use the same manager whichever context built the view.
        windowManager = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        init(context);
    }

    public RateInGooglePlayHintTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        init(context);
    }

    public RateInGooglePlayHintTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowManager = (WindowManager) HSApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rate_in_google_play_tip_layout, this);

        guideArrow = (ImageView) findViewById(R.id.guide_arrow);

        // Animation waits for the first layout so the arrow has its size and position. The
        // listener removes itself after its first call, so the animators start only once, using
        // the older method name before Jelly Bean.
        guideArrow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startArrowAnimation();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    guideArrow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    guideArrow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    private void startArrowAnimation() {
        // The value runs 0 to 1280 over each 1280 ms cycle. A ValueAnimator's default interpolator
        // is accelerate-decelerate, so the value is not exactly the elapsed milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1280);
        alphaAnimator = valueAnimator;
        valueAnimator.setDuration(1280);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Fade in over the first 160 units: a value of 80 gives alpha 0.5. Between 160 and
                // 1160 alpha is left as last set.
                if (value <= 160) {
                    guideArrow.setAlpha(value / 160);
                }

                // Fade out over the last 120 units: 1220 gives 1 - 60 / 120 = 0.5, and 1280 gives
                // 0.
                if (value > 1160) {
                    guideArrow.setAlpha(1 - (value - 1160) / 120);
                }
            }
        });

        // Both animators share a duration and repeat forever and are started back to back, so the
        // fade and the movement stay roughly in step each cycle.
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("y", tipOffset, 0);

        arrowAnimator = ObjectAnimator.ofPropertyValuesHolder(guideArrow, propertyValuesHolder);
        arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        arrowAnimator.setDuration(1280);
        arrowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        arrowAnimator.start();
        valueAnimator.start();
    }


    /**
     * Cancelling before removal stops updates to a detached view. Calling this before show or
     * twice makes removeViewImmediate throw, which is caught here.
     */
    public void dismiss() {
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        // A tap anywhere on the tip closes it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.gravity = Gravity.BOTTOM;

        // NOT_TOUCH_MODAL lets touches outside the strip reach the windows behind it.
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // If addView fails, the error is printed and the tip simply does not appear.
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
