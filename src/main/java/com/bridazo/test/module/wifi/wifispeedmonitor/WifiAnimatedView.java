/*
 * Draws an upward wedge that grows out of the view's bottom center and then fades, repeating as a
 * 1200 ms pulse. startAnimation builds an endless 0..30 ValueAnimator, and its update listener
 * turns each value into arcBounds and alpha. onDraw paints the sector inside those bounds, and
 * onMeasure supplies the size the listener scales by. requestFinish only sets a flag, which the
 * listener acts on during the fade; the AnimationCallback hears the animator's start and end.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

public class WifiAnimatedView extends View {

    public Paint paint;
    public RectF arcBounds;

    public float measuredWidth;
    public float measuredHeight;

    public ValueAnimator animator;

    /**
     * Read only in the fade phase, so a request made while the wedge is growing waits until it
     * reaches full size.
     */
    public boolean finishRequested;

    public int strokeColor = Color.parseColor("#4DC16B");
    public AnimationCallback animationListener;

    public WifiAnimatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WifiAnimatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @SuppressLint("WrongConstant")
    public void startAnimation() {
        // Listeners are removed before cancel so that replacing a run does not deliver the old
        // animator's onAnimationEnd to the callback.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
        finishRequested = false;
        setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofFloat(0, 30f);
        animator.setDuration(1200);
        // The interpolator shapes the whole 0..30 range, so growth up to 25 ends near 710 ms of
        // the 1200 ms cycle and the fade takes the rest.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // In the growth phase the radius scales linearly: value 12.5 gives half the
                // measured height.
                if (animatedValue > 0 && animatedValue <= 25) {
                    setAlpha(1);
                    // The sector grows from the bottom center up to the view's height
                    float radius = measuredHeight * animatedValue / 25f;
                    arcBounds = new RectF(measuredWidth / 2 - radius,
                            measuredHeight - radius,
                            measuredWidth / 2 + radius,
                            measuredHeight + radius);
                    invalidate();
                }

                if (animatedValue > 25f && animatedValue <= 30) {
                    // Alpha falls linearly in the fade phase: value 27.5 gives 0.5.
                    setAlpha(1 - (animatedValue - 25) / 5f);
                    // This is checked on the first fade frame, so the view hides at once; the
                    // Animator listener stays attached, so cancel still delivers the callback's
                    // onAnimationEnd.
                    if (isFinishRequested()) {
                        getAnimator().removeAllUpdateListeners();
                        getAnimator().cancel();
                        setVisibility(View.GONE);
                    }
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getAnimationListenerOf() != null) {
                    getAnimationListenerOf().onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getAnimationListenerOf() != null) {
                    getAnimationListenerOf().onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcBounds != null) {
            // Canvas angles run clockwise from 3 o'clock, so 230 to 310 degrees is an 80-degree
            // wedge centered straight up, closed to the bottom-center point by useCenter.
            canvas.drawArc(arcBounds, 230f, 80f, true, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for the update listener; before the first measure both are 0, so the wedge has
        // zero radius.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Cancelling a started animator still delivers onAnimationEnd, so the callback's
     * onAnimationEnd fires.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setAnimationListener(AnimationCallback listener) {
        animationListener = listener;
    }

    public void requestFinish() {
        finishRequested = true;
    }

    /**
     * Both constructors call this after field initializers have run, so the paint takes
     * strokeColor's value with the default fill style.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(strokeColor);

        finishRequested = false;
    }

    private boolean isFinishRequested() {
        return finishRequested;
    }

    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private AnimationCallback getAnimationListenerOf() {
        return animationListener;
    }

    private ValueAnimator getAnimator() {
        return animator;
    }
}
